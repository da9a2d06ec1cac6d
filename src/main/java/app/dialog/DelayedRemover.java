package app.dialog;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Kind 0 waits 1.4s, fades the view out over 250ms, then posts a kind 1 instance that removes the
 * view. The constructor's argument order selects the kind.
 */
public final class DelayedRemover implements Runnable {
    public final int kind;
    public final FrameLayout container;
    public final LinearLayout view;

    public DelayedRemover(FrameLayout container, LinearLayout view) {
        this.kind = 1;
        this.container = container;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                this.view.animate().alpha(0.0f).setStartDelay(1400L).setDuration(250L)
                        .withEndAction(new DelayedRemover(this.container, this.view)).start();
                break;
            default:
                this.container.removeView(this.view);
                break;
        }
    }

    public DelayedRemover(LinearLayout view, FrameLayout container) {
        this.kind = 0;
        this.view = view;
        this.container = container;
    }
}
