/*
 * Passes a reading note to the Kotlin extension applyReadingNoteCoroutine through SuspendCall,
 * which invokes call once with this body as the continuation.
 */
package app.billing.tasks;

import app.coroutine.SuspendCall;

import dt.dws.jalnetec.presentation.detail.ReadingDetailActivity;

import kotlin.coroutines.Continuation;

/**
 * Coroutine body that runs {@code applyReadingNoteCoroutine} (ApplyReadingNoteCoroutine.kt) with
 * the reading note the note screen returned (ReadingDetailResultHandler kind 4).
 */
public final class ApplyReadingNoteCoroutine extends SuspendCall {
    public final ReadingDetailActivity activity;
    /**
     * Written to the screen's note only when it differs, after which a save is scheduled and the
     * header rebound.
     */
    public final String newNote;

    public ApplyReadingNoteCoroutine(ReadingDetailActivity activity, String newNote, Continuation completion) {
        super(completion);
        this.activity = activity;
        this.newNote = newNote;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ApplyReadingNoteCoroutine(activity, newNote, completion);
    }

    @Override
    protected final Object call(Continuation continuation) {
        // Returns COROUTINE_SUSPENDED while the Kotlin side waits for the customer, up to 50 waits
        // of 100 ms.
        return ApplyReadingNoteCoroutineKt.applyReadingNoteCoroutine(activity, newNote, continuation);
    }
}
