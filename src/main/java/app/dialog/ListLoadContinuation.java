package app.dialog;

import app.coroutine.SuspendCall;

import kotlin.coroutines.Continuation;

/**
 * Coroutine body that runs {@code listLoadContinuation} (ListLoadContinuation.kt) for a
 * PagingController: loads the next page from {@code page} (the items held) and appends it.
 */
public final class ListLoadContinuation extends SuspendCall {
    public final PagingController pager;
    public final int page;

    public ListLoadContinuation(PagingController pager, int page, Continuation completion) {
        super(completion);
        this.pager = pager;
        this.page = page;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ListLoadContinuation(pager, page, completion);
    }

    @Override
    protected final Object call(Continuation continuation) {
        return ListLoadContinuationKt.listLoadContinuation(pager, page, continuation);
    }
}
