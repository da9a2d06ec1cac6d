/*
 * Pads the view so its content stays clear of the system bars, the display cutout and the
 * on-screen keyboard, then returns CONSUMED so the insets are not passed on to child views.
 */
package app.dialog;

import android.view.View;

import androidx.core.graphics.Insets;
import kotlin.jvm.internal.Intrinsics;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Pads the view by the window insets. kind is not read.
 */
public final class InsetsHandler implements OnApplyWindowInsetsListener {
    public final int kind;

    public InsetsHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        Intrinsics.checkNotNullParameter(view, "v");
        // System bars, caption bar and display cutout
        Insets systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        Intrinsics.checkNotNullExpressionValue(systemInsets, "getInsets(...)");
        Insets imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime());
        Intrinsics.checkNotNullExpressionValue(imeInsets, "getInsets(...)");
        // The bottom uses whichever is larger, the bar inset or the keyboard inset: with a 48px
        // navigation bar and an 800px keyboard it is 800, and with the keyboard closed it is 48.
        view.setPadding(systemInsets.left, systemInsets.top, systemInsets.right,
                Math.max(systemInsets.bottom, imeInsets.bottom));
        return WindowInsetsCompat.CONSUMED;
    }
}
