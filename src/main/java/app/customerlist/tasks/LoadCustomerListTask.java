package app.customerlist.tasks;

import dt.dws.jalnetec.presentation.reading.CustomerListActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine body that runs {@code loadCustomerListTask} (LoadCustomerListTask.kt): the full load of
 * the route's customers, started on resume and after the reading screen reports changes.
 */
public final class LoadCustomerListTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CustomerListActivity activity;
    private int label;

    public LoadCustomerListTask(CustomerListActivity activity, Continuation completion) {
        super(2, completion);
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((LoadCustomerListTask) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new LoadCustomerListTask(activity, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (label) {
            case 0:
                ResultKt.throwOnFailure(result);
                label = 1;
                Object outcome = LoadCustomerListTaskKt.loadCustomerListTask(activity, this);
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
