package app.billing.tasks;

import app.coroutine.SuspendCall;

import dt.dws.jalnetec.presentation.detail.ReadingDetailActivity;

import kotlin.coroutines.Continuation;

/**
 * Coroutine body that runs {@code activityInitCoroutine} (ActivityInitCoroutine.kt): the save
 * button's check and save of the reading (ReadingDetailClickListener kind 6).
 */
public final class ActivityInitCoroutine extends SuspendCall {
    public final ReadingDetailActivity activity;

    public ActivityInitCoroutine(ReadingDetailActivity activity, Continuation completion) {
        super(completion);
        this.activity = activity;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ActivityInitCoroutine(activity, completion);
    }

    @Override
    protected final Object call(Continuation continuation) {
        return ActivityInitCoroutineKt.activityInitCoroutine(activity, continuation);
    }
}
