package app.customerlist.tasks;

import dt.dws.jalnetec.presentation.reading.CustomerListActivity;

import java.util.List;

import app.coroutine.SuspendCall;

import kotlin.coroutines.Continuation;

/**
 * Coroutine body that runs {@code runLoadCustomers} (LoadCustomerList.kt): filters the loaded
 * customers by tag and search text and shows the result (CustomerListActivity.reload).
 */
public final class LoadCustomerList extends SuspendCall {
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

    public LoadCustomerList(CustomerListActivity activity, boolean keepPageSize, List customers, String tagFilter,
            String query, List searchKeys, boolean reverse, boolean scrollToTop, Continuation completion) {
        super(completion);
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
    public final Continuation create(Object value, Continuation completion) {
        return new LoadCustomerList(activity, keepPageSize, customers, tagFilter, query, searchKeys, reverse,
                scrollToTop, completion);
    }

    @Override
    protected final Object call(Continuation continuation) {
        return LoadCustomerListKt.runLoadCustomers(activity, keepPageSize, customers, tagFilter, query,
                searchKeys, reverse, scrollToTop, continuation);
    }
}
