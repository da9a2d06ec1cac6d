package app.dialog;

import app.coroutine.SuspendCall;

import kotlin.coroutines.Continuation;

/**
 * Coroutine body that runs {@code hideViewDelayContinuation} (HideViewDelayContinuation.kt): hides
 * the activity's bottom bar after a delay, 2 seconds when nothing failed and 5 otherwise.
 */
public final class HideViewDelayContinuation extends SuspendCall {
    public final int failures;
    public final BaseActivity host;

    public HideViewDelayContinuation(int failures, BaseActivity host, Continuation completion) {
        super(completion);
        this.failures = failures;
        this.host = host;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new HideViewDelayContinuation(failures, host, completion);
    }

    @Override
    protected final Object call(Continuation continuation) {
        return HideViewDelayContinuationKt.hideViewDelayContinuation(failures, host, continuation);
    }
}
