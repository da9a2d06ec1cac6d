package app.customerlist.tasks;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import kotlinx.coroutines.Job;
import java.util.concurrent.CancellationException;
import dt.dws.jalnetec.presentation.reading.CustomerListActivity;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

/**
 * One callback serves two launched screens, chosen by mode: 0 is the filter picker, and any other
 * value is the detail screen reporting changed customers.
 */
public final class CustomerListResultHandler implements ActivityResultCallback {
    public final int mode;
    public final CustomerListActivity activity;

    public CustomerListResultHandler(CustomerListActivity customerListActivity, int i) {
        this.mode = i;
        this.activity = customerListActivity;
    }

    @Override // app.activityresult.ActivityResultCallback
    public final void onActivityResult(Object obj) {
        ArrayList<String> stringArrayListExtra;
        int i = this.mode;
        CustomerListActivity customerListActivity = this.activity;
        ActivityResult activityResult = (ActivityResult) obj;
        switch (i) {
            case 0:
                int i2 = CustomerListActivity.INITIAL_VALUE;
                Intrinsics.checkNotNullParameter(activityResult, "res");
                Intent intent = activityResult.getData();
                String stringExtra = intent != null ? intent.getStringExtra("filterId") : null;
                // The route changes only on RESULT_OK with a filterId present. A cancelled or
                // empty result leaves the list untouched.
                if (activityResult.getResultCode() == Activity.RESULT_OK && stringExtra != null) {
                    customerListActivity.routeCode = stringExtra;
                    customerListActivity.updateHeader();
                    customerListActivity.reload(true, false);
                    return;
                }
                return;
            default:
                int i3 = CustomerListActivity.INITIAL_VALUE;
                Intrinsics.checkNotNullParameter(activityResult, "res");
                Intent intent2 = activityResult.getData();
                if (intent2 != null) {
                    stringArrayListExtra = intent2.getStringArrayListExtra("changedIds");
                } else {
                    stringArrayListExtra = null;
                }
                // A null or empty changedIds list means nothing to refresh.
                if (stringArrayListExtra != null && !stringArrayListExtra.isEmpty()) {
                    if (!customerListActivity.searchActive) {
                        // The previous resume job is cancelled before the full reload replaces it,
                        // so only one load runs.
                        Job connectionState = customerListActivity.resumeJob;
                        if (connectionState != null) {
                            connectionState.cancel((CancellationException) null);
                        }
                        customerListActivity.resumeJob = customerListActivity.launchInScope(new LoadCustomerListTask(customerListActivity, null));
                        return;
                    }
                    // While a search is active, only the changed customers are refreshed, so the
                    // search results stay in place.
                    customerListActivity.launchInScope(new RefreshCustomers(null, customerListActivity, stringArrayListExtra));
                    return;
                }
                return;
        }
    }
}
