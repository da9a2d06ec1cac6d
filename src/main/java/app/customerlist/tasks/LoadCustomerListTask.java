package app.customerlist.tasks;

import dt.dws.jalnetec.presentation.reading.CustomerListActivity;

import app.coroutine.SuspendCall;

import kotlin.coroutines.Continuation;

/**
 * Coroutine body that runs {@code loadCustomerListTask} (LoadCustomerListTask.kt): the full load of
 * the route's customers, started on resume and after the reading screen reports changes.
 */
public final class LoadCustomerListTask extends SuspendCall {
    public final CustomerListActivity activity;

    public LoadCustomerListTask(CustomerListActivity activity, Continuation completion) {
        super(completion);
        this.activity = activity;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new LoadCustomerListTask(activity, completion);
    }

    @Override
    protected final Object call(Continuation continuation) {
        return LoadCustomerListTaskKt.loadCustomerListTask(activity, continuation);
    }
}
