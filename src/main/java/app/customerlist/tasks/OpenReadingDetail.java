package app.customerlist.tasks;

import dt.dws.jalnetec.presentation.reading.CustomerListActivity;

import java.util.List;

import app.coroutine.SuspendCall;

import kotlin.coroutines.Continuation;

/**
 * Coroutine body that runs {@code runOpenReadingDetail} (OpenReadingDetail.kt): opens the reading
 * screen for the tapped customer with the ids of the listed customers in list order.
 */
public final class OpenReadingDetail extends SuspendCall {
    public final CustomerListActivity activity;
    public final String customerId;
    public final List customers;
    /** The tag filter id. */
    public final String tagFilter;
    public final boolean reverse;

    public OpenReadingDetail(CustomerListActivity activity, String customerId, List customers, String tagFilter,
            boolean reverse, Continuation completion) {
        super(completion);
        this.activity = activity;
        this.customerId = customerId;
        this.customers = customers;
        this.tagFilter = tagFilter;
        this.reverse = reverse;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new OpenReadingDetail(activity, customerId, customers, tagFilter, reverse, completion);
    }

    @Override
    protected final Object call(Continuation continuation) {
        return OpenReadingDetailKt.runOpenReadingDetail(activity, customerId, customers, tagFilter,
                reverse, continuation);
    }
}
