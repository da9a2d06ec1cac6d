/*
 * Passes the activity and the changed customer ids captured at launch, with the running
 * continuation, to runRefreshAffectedCustomers and returns that function's result unchanged. Each
 * call to create copies both values into a new body.
 */
package app.customerlist.tasks;

import dt.dws.jalnetec.presentation.reading.CustomerListActivity;

import java.util.List;

import app.coroutine.SuspendCall;

import kotlin.coroutines.Continuation;

/**
 * Coroutine body that runs {@code runRefreshAffectedCustomers} (RefreshCustomers.kt): re-reads the
 * customers the reading screen changed while a search is shown.
 */
public final class RefreshCustomers extends SuspendCall {
    public final CustomerListActivity activity;
    public final List changedIds;

    /**
     * As in OpenFilterReading, the completion comes first, before the activity and the ids.
     */
    public RefreshCustomers(Continuation completion, CustomerListActivity activity, List changedIds) {
        super(completion);
        this.activity = activity;
        this.changedIds = changedIds;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new RefreshCustomers(completion, activity, changedIds);
    }

    @Override
    protected final Object call(Continuation continuation) {
        return RefreshCustomersKt.runRefreshAffectedCustomers(activity, changedIds, continuation);
    }
}
