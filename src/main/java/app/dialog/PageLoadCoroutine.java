/*
 * Coroutine body that asks the PagingController's loader for one page starting at the stored
 * offset and returns the loader's result. create copies pager and offset into a new instance for
 * each continuation. invokeSuspend rethrows a failed result before calling the loader.
 */
package app.dialog;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.ResultKt;

public final class PageLoadCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PagingController pager;
    public final int offset;

    public PageLoadCoroutine(PagingController pager, int offset, Continuation continuation) {
        super(2, continuation);
        this.pager = pager;
        this.offset = offset;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((PageLoadCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        return new PageLoadCoroutine(this.pager, this.offset, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // The stored offset goes first and a fixed 20 second. InitialPageCoroutine instead passes 0
        // first and its value second.
        return this.pager.loader.invoke(new Integer(this.offset), new Integer(20));
    }
}
