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
 * Coroutine body that runs {@code runOpenReadingDetail} (OpenReadingDetail.kt): opens the reading
 * screen for the tapped customer with the ids of the listed customers in list order.
 */
public final class OpenReadingDetail extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CustomerListActivity activity;
    public final String customerId;
    public final List customers;
    /** The tag filter id. */
    public final String tagFilter;
    public final boolean reverse;
    private int label;

    public OpenReadingDetail(CustomerListActivity activity, String customerId, List customers, String tagFilter,
            boolean reverse, Continuation completion) {
        super(2, completion);
        this.activity = activity;
        this.customerId = customerId;
        this.customers = customers;
        this.tagFilter = tagFilter;
        this.reverse = reverse;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((OpenReadingDetail) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new OpenReadingDetail(activity, customerId, customers, tagFilter, reverse, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (label) {
            case 0:
                ResultKt.throwOnFailure(result);
                label = 1;
                Object outcome = OpenReadingDetailKt.runOpenReadingDetail(activity, customerId, customers, tagFilter,
                        reverse, this);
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
