/*
 * Carries the activity and the customer list captured at launch into runOpenFilterReading,
 * together with the running continuation, and returns that function's result unchanged. Each call
 * to create builds a new body with the same two values, so nothing else is captured.
 */
package app.customerlist.tasks;

import dt.dws.jalnetec.presentation.reading.CustomerListActivity;

import java.util.List;

import app.coroutine.SuspendCall;

import kotlin.coroutines.Continuation;

/**
 * Coroutine body that runs {@code runOpenFilterReading} (OpenFilterReading.kt): counts the route's
 * customers per tag and opens FilterReadingActivity with the counts.
 */
public final class OpenFilterReading extends SuspendCall {
    public final CustomerListActivity activity;
    public final List customers;

    /**
     * The completion comes first here, before the activity and the list, unlike LoadCustomerList,
     * where it comes last.
     */
    public OpenFilterReading(Continuation completion, CustomerListActivity activity, List customers) {
        super(completion);
        this.activity = activity;
        this.customers = customers;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new OpenFilterReading(completion, activity, customers);
    }

    @Override
    protected final Object call(Continuation continuation) {
        return OpenFilterReadingKt.runOpenFilterReading(activity, customers, continuation);
    }
}
