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
 * Coroutine body that runs {@code runOpenFilterReading} (OpenFilterReading.kt): counts the route's
 * customers per tag and opens FilterReadingActivity with the counts.
 */
public final class OpenFilterReading extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CustomerListActivity activity;
    public final List customers;
    private int label;

    public OpenFilterReading(Continuation completion, CustomerListActivity activity, List customers) {
        super(2, completion);
        this.activity = activity;
        this.customers = customers;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((OpenFilterReading) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new OpenFilterReading(completion, activity, customers);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (label) {
            case 0:
                ResultKt.throwOnFailure(result);
                label = 1;
                Object outcome = OpenFilterReadingKt.runOpenFilterReading(activity, customers, this);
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
