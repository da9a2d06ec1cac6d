/*
 * Shows the splash layout and then starts SplashInitTask as a coroutine in the activity's
 * lifecycle scope, which cancels it when the activity is destroyed.
 */
package dt.dws.jalnetec.presentation.splash;

import dt.dws.jalnetec.R;

import app.dialog.BaseActivity;

import app.splash.SplashInitTask;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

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
        View root = getLayoutInflater().inflate(R.layout.activity_splash, null, false);
        // Inflating with no parent and attachToRoot false returns the layout's own root, which is
        // then cast to LinearLayout.
        if (root == null) {
            throw new NullPointerException("rootView");
        }
        setContentView((LinearLayout) root);

        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SplashInitTask(this));
    }
}
