package app.dialog;

import app.context.Continuation;
import app.continuations.SuspendLambda;
import app.coroutines.CoroutineScope;
import app.functions.Function2;
import app.lang.Unit;
import app.util.CoroutineUtils;

/**
 * Coroutine body for the initial load. It calls the controller's loader once and returns the
 * result unchanged.
 */
public final class InitialPageCoroutine extends SuspendLambda implements Function2 {
    public final PagingController pager;
    public final int pageSize;

    public InitialPageCoroutine(PagingController pagingController, int i, Continuation continuation) {
        super(2, continuation);
        this.pager = pagingController;
        this.pageSize = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((InitialPageCoroutine) create((Continuation) obj2, (CoroutineScope) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Continuation continuation, Object obj) {
        return new InitialPageCoroutine(this.pager, this.pageSize, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineUtils.throwOnFailure(obj);
        // The first argument is always 0. The second is the stored pageSize.
        return this.pager.loader.invoke(new Integer(0), new Integer(this.pageSize));
    }
}
