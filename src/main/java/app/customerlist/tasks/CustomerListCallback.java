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
 * mode 0 receives search text, and any other mode receives a tapped Bill.
 */
public final class CustomerListCallback implements Function1 {
    public final int mode;
    public final CustomerListActivity activity;

    public CustomerListCallback(CustomerListActivity customerListActivity, int i) {
        this.mode = i;
        this.activity = customerListActivity;
    }

    @Override // app.function.BodyWriter
    public final Object invoke(Object obj) {
        Continuation<? super Unit> continuation;
        int i = this.mode;
        CustomerListActivity customerListActivity = this.activity;
        continuation = null;
        switch (i) {
            case 0:
                String str = (String) obj;
                int i2 = CustomerListActivity.INITIAL_VALUE;
                Intrinsics.checkNotNullParameter(str, "it");
                // Each keystroke cancels the pending job, so only the latest text's debounce runs.
                Job connectionState = customerListActivity.pendingJob;
                if (connectionState != null) {
                    connectionState.cancel((java.util.concurrent.CancellationException) null);
                }
                customerListActivity.pendingJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(customerListActivity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new SearchDebounce(str, customerListActivity, continuation));
                break;
            default:
                Bill bill = (Bill) obj;
                int i3 = CustomerListActivity.INITIAL_VALUE;
                Intrinsics.checkNotNullParameter(bill, "it");
                String customerId = bill.customerId;
                // Bills without a customerId cannot be opened and are ignored.
                if (customerId != null) {
                    CustomerListActivity customerListActivity2 = customerListActivity;
                    // skipReload is set before launching, so repeated taps open the detail screen
                    // only once.
                    if (!customerListActivity2.skipReload) {
                        customerListActivity2.skipReload = true;
                        List<Bill> list = customerListActivity2.routeCustomers;
                        String str2 = customerListActivity2.routeCode;
                        boolean z = customerListActivity2.sortAscending;
                        customerListActivity2.launchInScope(new OpenReadingDetail(customerListActivity2, customerId, list, str2, z, null));
                    }
                }
                break;
        }
        return Unit.INSTANCE;
    }
}
