package app.billing.tasks;

import app.coroutine.SuspendCall;

import dt.dws.jalnetec.presentation.detail.ReadingDetailActivity;

import kotlin.coroutines.Continuation;

/**
 * Coroutine body that runs {@code checkAndSaveCoroutine} (CheckAndSaveCoroutine.kt): the save
 * button's check and save of the reading (ReadingDetailClickListener kind 6).
 */
public final class CheckAndSaveCoroutine extends SuspendCall {
    public final ReadingDetailActivity activity;

    public CheckAndSaveCoroutine(ReadingDetailActivity activity, Continuation completion) {
        super(completion);
        this.activity = activity;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new CheckAndSaveCoroutine(activity, completion);
    }

    @Override
    protected final Object call(Continuation continuation) {
        return CheckAndSaveCoroutineKt.checkAndSaveCoroutine(activity, continuation);
    }
}
