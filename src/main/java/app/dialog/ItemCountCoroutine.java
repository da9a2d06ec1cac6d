/*
 * Suspend function of three arguments that returns the SyncState and int count it receives as a
 * Pair, without suspending. invoke stores both arguments in a new instance and runs invokeSuspend,
 * which reads them back and rethrows a failed result before building the Pair.
 */
package app.dialog;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;
import kotlin.Pair;
import kotlin.Unit;
import app.sync.SyncState;
import kotlin.ResultKt;

public final class ItemCountCoroutine extends SuspendLambda implements Function3<Object, Object, Object, Object> {
    public SyncState state;
    public int count;

    @Override
    public final Object invoke(Object state, Object count, Object completion) {
        SyncState syncState = (SyncState) state;
        int countValue = ((Number) count).intValue();
        Continuation continuation = (Continuation) completion;
        // A fresh instance per call, so concurrent invocations never share state and count.
        ItemCountCoroutine itemCountCoroutine = new ItemCountCoroutine(3, continuation);
        itemCountCoroutine.state = syncState;
        itemCountCoroutine.count = countValue;
        return itemCountCoroutine.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        SyncState syncState = this.state;
        int count = this.count;
        ResultKt.throwOnFailure(result);
        return new Pair(syncState, new Integer(count));
    }

    /**
     * The arity 3 matches the three arguments invoke takes: state, count and the continuation.
     */
    public ItemCountCoroutine(int arity, Continuation continuation) {
        super(arity, continuation);
    }
}
