/*
 * Passes a note to the Kotlin extension applyCustomerNoteCoroutine through SuspendCall, which
 * invokes call once with this body as the continuation.
 */
package app.billing.tasks;

import app.coroutine.SuspendCall;

import dt.dws.jalnetec.presentation.detail.ReadingDetailActivity;

import kotlin.coroutines.Continuation;

/**
 * Coroutine body that runs {@code applyCustomerNoteCoroutine} (ApplyCustomerNoteCoroutine.kt) with
 * the customer note the note screen returned (ReadingDetailResultHandler kind 3).
 */
public final class ApplyCustomerNoteCoroutine extends SuspendCall {
    public final ReadingDetailActivity activity;
    /**
     * Compared with the screen's customerNote once the customer loads; an equal note causes no
     * save and no redraw.
     */
    public final String targetNote;

    public ApplyCustomerNoteCoroutine(ReadingDetailActivity activity, String targetNote, Continuation completion) {
        super(completion);
        this.activity = activity;
        this.targetNote = targetNote;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // A fresh body with the same activity and note, so each run starts at SuspendCall's first
        // step.
        return new ApplyCustomerNoteCoroutine(activity, targetNote, completion);
    }

    @Override
    protected final Object call(Continuation continuation) {
        return ApplyCustomerNoteCoroutineKt.applyCustomerNoteCoroutine(activity, targetNote, continuation);
    }
}
