/*
 * Routes two CustomerListActivity callbacks through one Function1, selected by kind, and always
 * returns Unit. Search text restarts a debounced search: the job stored in pendingJob is cancelled
 * and replaced by a new SearchDebounce launched in the activity's lifecycle scope, so only the
 * latest text keeps running. A tapped bill opens the reading detail through OpenReadingDetail,
 * guarded by the skipReload flag.
 */
package app.customerlist.tasks;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.BuildersKt;
import app.customer.Bill;
import kotlin.jvm.functions.Function1;
import dt.dws.jalnetec.presentation.reading.CustomerListActivity;

import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * kind 0 receives search text, and any other kind receives a tapped Bill.
 */
public final class CustomerListCallback implements Function1 {
    public final int kind;
    public final CustomerListActivity activity;

    public CustomerListCallback(CustomerListActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object value) {
        Continuation<? super Unit> continuation;
        int kind = this.kind;
        CustomerListActivity customerListActivity = this.activity;
        continuation = null;
        switch (kind) {
            case 0:
                String text = (String) value;
                Intrinsics.checkNotNullParameter(text, "it");
                Job previous = customerListActivity.pendingJob;
                if (previous != null) {
                    // Cancelling first stops the earlier text's search before the new one starts.
                    previous.cancel((java.util.concurrent.CancellationException) null);
                }
                customerListActivity.pendingJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(customerListActivity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new SearchDebounce(text, customerListActivity, continuation));
                break;
            default:
                Bill bill = (Bill) value;
                Intrinsics.checkNotNullParameter(bill, "it");
                String customerId = bill.customerId;
                // Bills without a customerId do nothing when tapped.
                if (customerId != null) {
                    if (!customerListActivity.skipReload) {
                        // The flag is set before launching, so further taps are ignored while it
                        // stays true.
                        customerListActivity.skipReload = true;
                        List<Bill> customers = customerListActivity.routeCustomers;
                        String tagFilter = customerListActivity.filterId;
                        boolean ascending = customerListActivity.sortAscending;
                        // Passes the current route list, tag filter and sort direction along with
                        // the id.
                        customerListActivity.launchInScope(new OpenReadingDetail(customerListActivity, customerId, customers, tagFilter, ascending, null));
                    }
                }
                break;
        }
        return Unit.INSTANCE;
    }
}
