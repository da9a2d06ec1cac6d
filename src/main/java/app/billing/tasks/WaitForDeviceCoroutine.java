package app.billing.tasks;

import app.coroutine.SuspendCall;

import dt.dws.jalnetec.presentation.detail.ReadingDetailActivity;

import kotlin.coroutines.Continuation;

/**
 * Coroutine body that runs {@code waitForDeviceCoroutine} (WaitForDeviceCoroutine.kt) with
 * the reading note the note screen returned (ReadingDetailResultHandler kind 4).
 */
public final class WaitForDeviceCoroutine extends SuspendCall {
    public final ReadingDetailActivity activity;
    public final String targetName;

    public WaitForDeviceCoroutine(ReadingDetailActivity activity, String targetName, Continuation completion) {
        super(completion);
        this.activity = activity;
        this.targetName = targetName;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new WaitForDeviceCoroutine(activity, targetName, completion);
    }

    @Override
    protected final Object call(Continuation continuation) {
        return WaitForDeviceCoroutineKt.waitForDeviceCoroutine(activity, targetName, continuation);
    }
}
