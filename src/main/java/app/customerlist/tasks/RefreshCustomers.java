package app.customerlist.tasks;

import dt.dws.jalnetec.presentation.reading.CustomerListActivity;

import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine body that runs {@code runRefreshAffectedCustomers} (RefreshCustomers.kt): re-reads the
 * customers the reading screen changed while a search is shown.
 */
public final class RefreshCustomers extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CustomerListActivity activity;
    public final List changedIds;
    private int label;

    public RefreshCustomers(Continuation completion, CustomerListActivity activity, List changedIds) {
        super(2, completion);
        this.activity = activity;
        this.changedIds = changedIds;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((RefreshCustomers) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new RefreshCustomers(completion, activity, changedIds);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (label) {
            case 0:
                ResultKt.throwOnFailure(result);
                label = 1;
                Object outcome = RefreshCustomersKt.runRefreshAffectedCustomers(activity, changedIds, this);
                if (outcome == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return outcome;
                }
                break;
            case 1:
                ResultKt.throwOnFailure(result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        return Unit.INSTANCE;
    }
}
