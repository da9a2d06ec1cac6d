package app.dialog;

import app.coroutine.SuspendCall;

import kotlin.coroutines.Continuation;

/**
 * Coroutine body that runs {@code listFetchContinuation} (ListFetchContinuation.kt) for a
 * PagingController: reloads the first {@code count} items in place of those held.
 */
public final class ListFetchContinuation extends SuspendCall {
    public final PagingController pager;
    public final int count;

    public ListFetchContinuation(PagingController pager, int count, Continuation completion) {
        super(completion);
        this.pager = pager;
        this.count = count;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ListFetchContinuation(pager, count, completion);
    }

    @Override
    protected final Object call(Continuation continuation) {
        return ListFetchContinuationKt.listFetchContinuation(pager, count, continuation);
    }
}
