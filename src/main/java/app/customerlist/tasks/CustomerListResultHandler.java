/*
 * Applies results coming back to CustomerListActivity from its launched screens. A filter result
 * changes filterId and reloads only when the result is RESULT_OK and carries a filterId extra. A
 * detail result carries a changedIds list; when it is missing or empty nothing happens, otherwise
 * the list is refreshed in one of two ways depending on searchActive.
 */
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
 * One callback serves two launched screens, chosen by kind: 0 is the filter picker, and any other
 * value is the detail screen reporting changed customers.
 */
public final class CustomerListResultHandler implements ActivityResultCallback {
    public final int kind;
    public final CustomerListActivity activity;

    public CustomerListResultHandler(CustomerListActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object result) {
        ArrayList<String> changedIds;
        int kind = this.kind;
        CustomerListActivity customerListActivity = this.activity;
        ActivityResult activityResult = (ActivityResult) result;
        switch (kind) {
            case 0:
                Intrinsics.checkNotNullParameter(activityResult, "res");
                Intent intent = activityResult.getData();
                String filterId = intent != null ? intent.getStringExtra("filterId") : null;
                // A cancelled result, or one without the extra, keeps the current filter.
                if (activityResult.getResultCode() == Activity.RESULT_OK && filterId != null) {
                    customerListActivity.filterId = filterId;
                    customerListActivity.updateHeader();
                    customerListActivity.reload(true, false);
                    return;
                }
                return;
            default:
                Intrinsics.checkNotNullParameter(activityResult, "res");
                Intent detailData = activityResult.getData();
                if (detailData != null) {
                    changedIds = detailData.getStringArrayListExtra("changedIds");
                } else {
                    changedIds = null;
                }
                // A null intent, a missing extra and an empty list all leave the list as it is.
                if (changedIds != null && !changedIds.isEmpty()) {
                    if (!customerListActivity.searchActive) {
                        // Without an active search the whole list is reloaded; the earlier
                        // resumeJob is cancelled first, so a newer result replaces the load
                        // started by an older one.
                        Job previous = customerListActivity.resumeJob;
                        if (previous != null) {
                            previous.cancel((CancellationException) null);
                        }
                        customerListActivity.resumeJob = customerListActivity.launchInScope(new LoadCustomerListTask(customerListActivity, null));
                        return;
                    }
                    // During a search only the changed ids are refreshed, and this job is not
                    // stored in resumeJob, so later results do not cancel it.
                    customerListActivity.launchInScope(new RefreshCustomers(null, customerListActivity, changedIds));
                    return;
                }
                return;
        }
    }
}
