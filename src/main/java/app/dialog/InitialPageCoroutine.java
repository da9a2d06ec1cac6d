/*
 * Coroutine body that calls the PagingController's loader once with 0 and pageSize and returns
 * whatever the loader returns. invoke builds a new instance through create for each call, carrying
 * pager and pageSize over with the new continuation. invokeSuspend rethrows a failed result before
 * the loader runs.
 */
package app.dialog;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.ResultKt;

public final class InitialPageCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PagingController pager;
    public final int pageSize;

    public InitialPageCoroutine(PagingController pager, int pageSize, Continuation continuation) {
        super(2, continuation);
        this.pager = pager;
        this.pageSize = pageSize;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((InitialPageCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        return new InitialPageCoroutine(this.pager, this.pageSize, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        return this.pager.loader.invoke(new Integer(0), new Integer(this.pageSize));
    }
}
