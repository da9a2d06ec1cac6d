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
 * Coroutine body that runs {@code runLoadCustomers} (LoadCustomerList.kt): filters the loaded
 * customers by tag and search text and shows the result (CustomerListActivity.reload).
 */
public final class LoadCustomerList extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CustomerListActivity activity;
    /** Keep the current page size (at least 20) instead of going back to 20. */
    public final boolean keepPageSize;
    public final List customers;
    /** The tag filter id (CustomerTags.matchesFilter). */
    public final String tagFilter;
    /** The normalised search text. */
    public final String query;
    /** The customers' search keys, index-aligned with {@link #customers}. */
    public final List searchKeys;
    public final boolean reverse;
    public final boolean scrollToTop;
    private int label;

    public LoadCustomerList(CustomerListActivity activity, boolean keepPageSize, List customers, String tagFilter,
            String query, List searchKeys, boolean reverse, boolean scrollToTop, Continuation completion) {
        super(2, completion);
        this.activity = activity;
        this.keepPageSize = keepPageSize;
        this.customers = customers;
        this.tagFilter = tagFilter;
        this.query = query;
        this.searchKeys = searchKeys;
        this.reverse = reverse;
        this.scrollToTop = scrollToTop;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((LoadCustomerList) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new LoadCustomerList(activity, keepPageSize, customers, tagFilter, query, searchKeys, reverse,
                scrollToTop, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (label) {
            case 0:
                ResultKt.throwOnFailure(result);
                label = 1;
                Object outcome = LoadCustomerListKt.runLoadCustomers(activity, keepPageSize, customers, tagFilter, query,
                        searchKeys, reverse, scrollToTop, this);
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
