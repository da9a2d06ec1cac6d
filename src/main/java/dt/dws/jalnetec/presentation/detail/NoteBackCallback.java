package dt.dws.jalnetec.presentation.detail;

import androidx.activity.OnBackPressedCallback;

/**
 * Back on the note screen ends it as the done button does: the note is saved as a draft and
 * returned with RESULT_OK (or, read-only, the screen just closes). Without it a note opened with
 * pick=false, which hides the done button, could not be returned.
 */
public final class NoteBackCallback extends OnBackPressedCallback {
    public final NoteActivity activity;

    public NoteBackCallback(NoteActivity activity) {
        super(true);
        this.activity = activity;
    }

    @Override
    public void handleOnBackPressed() {
        activity.finishWithResult();
    }
}
