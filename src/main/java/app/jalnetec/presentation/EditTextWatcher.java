package app.jalnetec.presentation;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.lifecycle.LifecycleOwnerKt;

import app.billing.tasks.DelayedNoteRefresh;
import databinding.ActivityDataBinding;
import app.dialog.BaseActivity;

import dt.dws.jalnetec.presentation.datamanagement.DataActivity;
import dt.dws.jalnetec.presentation.detail.NoteActivity;

import kotlinx.coroutines.Job;

import java.util.concurrent.ExecutorService;

/**
 * Mode 0 drives the DataActivity search field and any other mode drives NoteActivity. Only
 * afterTextChanged does any work.
 */
public final class EditTextWatcher implements TextWatcher {
    public final int mode;
    public final BaseActivity owner;

    public EditTextWatcher(BaseActivity baseActivity, int i) {
        this.mode = i;
        this.owner = baseActivity;
    }

    private final void onTextEditStart(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void onTextEditEnd(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void onTextEditChange(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void onTextEditUpdate(int i, int i2, int i3, CharSequence charSequence) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        switch (this.mode) {

            case 0: {
                return;
            }

            default: {
                return;
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        switch (this.mode) {

            case 0: {
                return;
            }

            default: {
                return;
            }
        }
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        int r9 = this.mode;
        BaseActivity baseActivity = this.owner;

        switch (r9) {

            case 0: {

                DataActivity dataActivity = (DataActivity) baseActivity;
                // A null Editable is treated as empty text.
                String obj = editable != null ? editable.toString() : "";

                ActivityDataBinding activityDataBinding = dataActivity.b;
                if (activityDataBinding == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("b");
                    throw null;
                }
                // The clear icon shows only while there is text.
                activityDataBinding.searchBox.setEndIconVisible(obj.length() > 0);
                // Unchanged text does not restart the search.
                if (!obj.equals(dataActivity.searchQuery)) {
                    dataActivity.searchQuery = obj;
                    Job searchJob = dataActivity.connectionState;
                    // The earlier job is handed to g2.w_2.b before its field is overwritten, so
                    // its reference is not lost.
                    if (searchJob != null) {
                        searchJob.cancel((java.util.concurrent.CancellationException) null);
                    }

                    dataActivity.connectionState = kotlinx.coroutines.BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(dataActivity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) (s, c) -> DelayedDeselectCoroutineKt.delayedDeselect(dataActivity, (kotlin.coroutines.Continuation) c));

                    return;
                }

                return;

            }

            default: {

                NoteActivity noteActivity = (NoteActivity) baseActivity;

                ExecutorService executorService = NoteActivity.EXECUTOR;
                // Every edit reports the change, then restarts the delayed refresh the same way
                // the search job is restarted.
                noteActivity.updateClearVisibility();

                Job draftJob = noteActivity.draftJob;
                if (draftJob != null) {
                    draftJob.cancel((java.util.concurrent.CancellationException) null);
                }

                noteActivity.draftJob = kotlinx.coroutines.BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(noteActivity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new DelayedNoteRefresh(noteActivity, null));

                return;

            }
        }
    }
}
