package dt.dws.jalnetec.presentation.splash;

import app.dialog.BaseActivity;

import app.splash.SplashInitTask;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.lifecycle.O_2;

import g2.w_2;

/**
 * Màn hình khởi động: hiển thị layout splash rồi chạy {@link SplashInitTask} trong scope theo
 * vòng đời của activity.
 */
public final class SplashActivity extends BaseActivity {

    @Override
    public final boolean isCoroutinesEnabled() { return false; }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is inflated without a parent and then cast to LinearLayout, so the layout's
        // root view must be a LinearLayout or this throws ClassCastException.
        View root = getLayoutInflater().inflate(2131427376, null, false);
        if (root == null) {
            throw new NullPointerException("rootView");
        }
        setContentView((LinearLayout) root);

        w_2.j(O_2.e(this), null, new SplashInitTask(this, null), 3);
    }
}
