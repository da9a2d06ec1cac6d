package app.billing.tasks;

import app.coroutine.SuspendCall;

import dt.dws.jalnetec.presentation.detail.ReadingDetailActivity;

import kotlin.coroutines.Continuation;

/**
 * Coroutine body that runs {@code waitForDeviceNameCoroutine} (WaitForDeviceNameCoroutine.kt) with
 * the customer note the note screen returned (ReadingDetailResultHandler kind 3).
 */
public final class WaitForDeviceNameCoroutine extends SuspendCall {
    public final ReadingDetailActivity activity;
    public final String targetNote;

    public WaitForDeviceNameCoroutine(ReadingDetailActivity activity, String targetNote, Continuation completion) {
        super(completion);
        this.activity = activity;
        this.targetNote = targetNote;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new WaitForDeviceNameCoroutine(activity, targetNote, completion);
    }

    @Override
    protected final Object call(Continuation continuation) {
        return WaitForDeviceNameCoroutineKt.waitForDeviceNameCoroutine(activity, targetNote, continuation);
    }
}
