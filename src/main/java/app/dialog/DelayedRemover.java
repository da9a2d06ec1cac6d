package app.dialog;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Mode 0 waits 1.4s, fades the view out over 250ms, then posts a mode 1 instance that removes the
 * view. The constructor's argument order selects the mode.
 */
public final class DelayedRemover implements Runnable {
    public final int mode;
    public final FrameLayout container;
    public final LinearLayout view;

    public DelayedRemover(FrameLayout frameLayout, LinearLayout linearLayout) {
        this.mode = 1;
        this.container = frameLayout;
        this.view = linearLayout;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                this.view.animate().alpha(0.0f).setStartDelay(1400L).setDuration(250L)
                        .withEndAction(new DelayedRemover(this.container, this.view)).start();
                break;
            default:
                this.container.removeView(this.view);
                break;
        }
    }

    public DelayedRemover(LinearLayout linearLayout, FrameLayout frameLayout) {
        this.mode = 0;
        this.view = linearLayout;
        this.container = frameLayout;
    }
}
