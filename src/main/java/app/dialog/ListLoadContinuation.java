package app.dialog;

import app.coroutine.SuspendCall;

import kotlin.coroutines.Continuation;

/**
 * Coroutine body that runs {@code listLoadContinuation} (ListLoadContinuation.kt) for a
 * PagingController: loads the next page from {@code offset} (the items held) and appends it.
 */
public final class ListLoadContinuation extends SuspendCall {
    public final PagingController pager;
    public final int offset;

    public ListLoadContinuation(PagingController pager, int offset, Continuation completion) {
        super(completion);
        this.pager = pager;
        this.offset = offset;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ListLoadContinuation(pager, offset, completion);
    }

    @Override
    protected final Object call(Continuation continuation) {
        return ListLoadContinuationKt.listLoadContinuation(pager, offset, continuation);
    }
}
