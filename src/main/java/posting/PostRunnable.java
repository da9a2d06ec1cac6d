package posting;

import android.widget.ProgressBar;
import android.widget.TextView;

import app.dialog.MultiViewBinding;

import progress.ProgressMessage;

/**
 * Shows one progress report in a progress dialog (the handle DialogUtils.showProgressDialog
 * returns: secondary = the bar, tertiary = the text). It is posted to the bar, so it runs on the
 * UI thread whatever thread reported the progress.
 */
public final class PostRunnable implements Runnable {
    /** Kind 2: a progress report for a progress dialog; the only kind there is. */
    public static final int PROGRESS_DIALOG = 2;

    public final ProgressMessage message;
    public final int kind;
    public final MultiViewBinding dialog;

    public PostRunnable(ProgressMessage message, int kind, MultiViewBinding dialog) {
        if (kind != PROGRESS_DIALOG) throw new IllegalArgumentException("kind " + kind);
        this.message = message;
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        ((TextView) dialog.tertiary).setText(message.text);
        ProgressBar bar = (ProgressBar) dialog.secondary;
        Float fraction = message.fraction;
        // Without a known fraction (waiting for the server, saving) the bar runs indeterminate.
        if (fraction == null) {
            bar.setIndeterminate(true);
        } else {
            bar.setIndeterminate(false);
            bar.setProgress(Math.round(Math.max(0f, Math.min(1f, fraction)) * bar.getMax()));
        }
    }
}
