package app.dialog;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.ResultKt;

/**
 * Coroutine body that calls the controller's loader once and returns its result. It does not
 * suspend on its own.
 */
public final class PageLoadCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PagingController pager;
    public final int pageSize;

    public PageLoadCoroutine(PagingController pagingController, int i, Continuation continuation) {
        super(2, continuation);
        this.pager = pagingController;
        this.pageSize = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((PageLoadCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new PageLoadCoroutine(this.pager, this.pageSize, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // The stored value goes first and a fixed 20 second. InitialPageCoroutine instead passes 0
        // first and its value second.
        return this.pager.loader.invoke(new Integer(this.pageSize), new Integer(20));
    }
}
