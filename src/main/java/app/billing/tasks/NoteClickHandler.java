/*
 * Click listener for NoteActivity, with type choosing the action. 0 empties the note input, 1
 * opens the note list dialog with a UiCallback of kind 4 bound to the activity, and any other type
 * ends the screen through finishWithResult.
 */
package app.billing.tasks;

import android.view.View;

import app.api.UiCallback;
import app.dialog.DialogUtils;
import dt.dws.jalnetec.presentation.detail.NoteActivity.NoteBinding;
import dt.dws.jalnetec.presentation.detail.NoteActivity;
import kotlin.jvm.internal.Intrinsics;

public final class NoteClickHandler implements View.OnClickListener {
    public final int type;
    public final NoteActivity activity;

    public NoteClickHandler(NoteActivity noteActivity, int type) {
        this.type = type;
        this.activity = noteActivity;
    }

    @Override
    public final void onClick(View view) {
        NoteActivity noteActivity = activity;
        switch (type) {
            case 0:
                NoteBinding binding = noteActivity.binding;
                // A click that comes before binding is set throws
                // UninitializedPropertyAccessException naming b.
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("b");
                    throw null;
                }
                binding.noteInput.setText("");
                return;
            case 1:
                UiCallback uiCallback = new UiCallback(4, noteActivity);
                DialogUtils.INSTANCE.showNoteList(noteActivity, uiCallback);
                return;
            default:
                noteActivity.finishWithResult();
                return;
        }
    }
}
