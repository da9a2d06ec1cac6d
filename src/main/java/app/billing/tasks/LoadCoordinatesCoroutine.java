package app.billing.tasks;

import app.coroutine.SuspendCall;

import dt.dws.jalnetec.presentation.detail.ReadingDetailActivity;

import kotlin.coroutines.Continuation;

/**
 * Coroutine body that runs {@code loadCoordinatesCoroutine} (LoadCoordinatesCoroutine.kt): takes
 * the device position into the reading screen once location is allowed
 * (ReadingDetailResultHandler kind 2).
 */
public final class LoadCoordinatesCoroutine extends SuspendCall {
    public final ReadingDetailActivity activity;

    public LoadCoordinatesCoroutine(ReadingDetailActivity activity, Continuation completion) {
        super(completion);
        this.activity = activity;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new LoadCoordinatesCoroutine(activity, completion);
    }

    @Override
    protected final Object call(Continuation continuation) {
        return LoadCoordinatesCoroutineKt.loadCoordinatesCoroutine(activity, continuation);
    }
}
