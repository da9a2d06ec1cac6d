package app.billing.tasks;

import app.coroutine.SuspendCall;

import dt.dws.jalnetec.presentation.detail.NoteActivity;

import kotlin.coroutines.Continuation;

/**
 * Coroutine body that runs {@code delayedNoteDraftSave} (DelayedNoteDraftSave.kt): saves the note
 * screen's draft 400 ms after the last edit (EditTextWatcher, any mode but 0).
 */
public final class DelayedNoteDraftSave extends SuspendCall {
    public final NoteActivity activity;

    public DelayedNoteDraftSave(NoteActivity activity, Continuation completion) {
        super(completion);
        this.activity = activity;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new DelayedNoteDraftSave(activity, completion);
    }

    @Override
    protected final Object call(Continuation continuation) {
        return DelayedNoteDraftSaveKt.delayedNoteDraftSave(activity, continuation);
    }
}
