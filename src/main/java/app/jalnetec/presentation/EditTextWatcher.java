/*
 * Reacts to edits in two screens, chosen by kind. For the data screen (kind 0) it shows the clear
 * icon when the field has text and, when the text differs from the last query, stores it and
 * restarts a delayed search job. For the note screen (any other kind) it updates the clear control
 * and restarts a draft-save job. In both cases the earlier job is cancelled before its replacement
 * is launched, so fast typing leaves only the latest job running.
 */
package app.jalnetec.presentation;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.lifecycle.LifecycleOwnerKt;

import app.billing.tasks.DelayedNoteDraftSave;
import databinding.ActivityDataBinding;
import app.dialog.BaseActivity;

import dt.dws.jalnetec.presentation.datamanagement.DataActivity;
import dt.dws.jalnetec.presentation.detail.NoteActivity;

import kotlinx.coroutines.Job;


/**
 * Kind 0 drives the DataActivity search field and any other kind drives NoteActivity. Only
 * afterTextChanged does any work.
 */
public final class EditTextWatcher implements TextWatcher {
    /**
     * 0 selects the data search branch; any other value selects the note branch.
     */
    public final int kind;
    /**
     * Cast in afterTextChanged to DataActivity or NoteActivity according to kind, so the pairing
     * must match.
     */
    public final BaseActivity owner;

    public EditTextWatcher(BaseActivity baseActivity, int kind) {
        this.kind = kind;
        this.owner = baseActivity;
    }

    /**
     * Both earlier hooks are empty for every kind; only the final text matters.
     */
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (this.kind) {

            case 0: {
                return;
            }

            default: {
                return;
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        switch (this.kind) {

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
        int kind = this.kind;
        BaseActivity baseActivity = this.owner;

        switch (kind) {

            case 0: {

                DataActivity dataActivity = (DataActivity) baseActivity;
                // A null Editable counts as empty text, which hides the end icon.
                String text = editable != null ? editable.toString() : "";

                ActivityDataBinding activityDataBinding = dataActivity.b;
                if (activityDataBinding == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("b");
                    throw null;
                }
                activityDataBinding.searchBox.setEndIconVisible(text.length() > 0);
                // Text equal to the stored query, for example the same string set again, neither
                // cancels nor restarts the search.
                if (!text.equals(dataActivity.searchQuery)) {
                    dataActivity.searchQuery = text;
                    Job searchJob = dataActivity.searchJob;
                    // The earlier job is cancelled before its field is overwritten, so it does
                    // not keep running.
                    if (searchJob != null) {
                        searchJob.cancel((java.util.concurrent.CancellationException) null);
                    }

                    // The search runs in the activity's lifecycle scope, so it is also cancelled
                    // when the activity is destroyed.
                    dataActivity.searchJob = kotlinx.coroutines.BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(dataActivity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) (s, c) -> DelayedSearchCoroutineKt.delayedSearch(dataActivity, (kotlin.coroutines.Continuation) c));

                    return;
                }

                return;

            }

            // Note branch: every change, even to the same text, triggers both the control update
            // and a fresh draft job.
            default: {

                NoteActivity noteActivity = (NoteActivity) baseActivity;

                noteActivity.updateClearVisibility();

                // Cancelling before reassigning means the field always refers to the most recent
                // draft job.
                Job draftJob = noteActivity.draftJob;
                if (draftJob != null) {
                    draftJob.cancel((java.util.concurrent.CancellationException) null);
                }

                noteActivity.draftJob = kotlinx.coroutines.BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(noteActivity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new DelayedNoteDraftSave(noteActivity, null));

                return;

            }
        }
    }
}
