package app.dialog;

import app.coroutine.SuspendCall;

import kotlin.coroutines.Continuation;

/**
 * Coroutine body that runs {@code hideViewDelayContinuation} (HideViewDelayContinuation.kt): hides
 * the activity's bottom bar after a delay, 2 seconds for mode 0 (no failures) and 5 otherwise.
 */
public final class HideViewDelayContinuation extends SuspendCall {
    public final int mode;
    public final BaseActivity host;

    public HideViewDelayContinuation(int mode, BaseActivity host, Continuation completion) {
        super(completion);
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new HideViewDelayContinuation(mode, host, completion);
    }

    @Override
    protected final Object call(Continuation continuation) {
        return HideViewDelayContinuationKt.hideViewDelayContinuation(mode, host, continuation);
    }
}
