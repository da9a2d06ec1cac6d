package app.dialog;

import app.context.Continuation;
import app.continuations.SuspendLambda;
import app.coroutines.CoroutineScope;
import app.functions.Function2;
import app.lang.Unit;
import app.util.CoroutineUtils;

/**
 * Coroutine body that calls the controller's loader once and returns its result. It does not
 * suspend on its own.
 */
public final class PageLoadCoroutine extends SuspendLambda implements Function2 {
    public final PagingController pager;
    public final int pageSize;

    public PageLoadCoroutine(PagingController pagingController, int i, Continuation continuation) {
        super(2, continuation);
        this.pager = pagingController;
        this.pageSize = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((PageLoadCoroutine) create((Continuation) obj2, (CoroutineScope) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Continuation continuation, Object obj) {
        return new PageLoadCoroutine(this.pager, this.pageSize, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineUtils.throwOnFailure(obj);
        // The stored value goes first and a fixed 20 second. InitialPageCoroutine instead passes 0
        // first and its value second.
        return this.pager.loader.invoke(new Integer(this.pageSize), new Integer(20));
    }
}
