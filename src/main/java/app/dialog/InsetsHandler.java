package app.dialog;

import android.view.View;

import androidx.core.graphics.Insets;
import kotlin.jvm.internal.Intrinsics;
import app.textfield.EndIconListener;
import app.transition.ListenerNotification;
import app.transition.StateListener;
import app.transition.StateSource;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Serves several interfaces. kind only matters for notifyListener.
 */
public final class InsetsHandler implements OnApplyWindowInsetsListener, EndIconListener, ListenerNotification {
    public final int kind;

    public InsetsHandler(int i) {
        this.kind = i;
    }

    @Override
    public void notifyListener(StateListener listener, StateSource source) {
        switch (kind) {
            case 4:
                listener.onStarted(source);
                return;
            case 5:
                listener.onEnded(source);
                return;
            case 6:
                listener.onCancelled(source);
                return;
            case 7:
                listener.onPaused();
                return;
            // Any kind other than 4 to 7 ends up here.
            default:
                listener.onResumed();
                return;
        }
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        Intrinsics.checkNotNullParameter(view, "v");
        WindowInsetsCompat impl = insets;
        // System bars, caption bar and display cutout
        Insets systemInsets = impl.getInsets(135);
        Intrinsics.checkNotNullExpressionValue(systemInsets, "getInsets(...)");
        // IME
        Insets imeInsets = impl.getInsets(8);
        Intrinsics.checkNotNullExpressionValue(imeInsets, "getInsets(...)");
        // Bottom padding uses the larger of the system and keyboard insets, e.g. 48 and 800 give
        // 800, so content stays above the keyboard.
        view.setPadding(systemInsets.left, systemInsets.top, systemInsets.right,
                Math.max(systemInsets.bottom, imeInsets.bottom));
        // Consumed, so child views do not apply the same insets again.
        return WindowInsetsCompat.CONSUMED;
    }
}
