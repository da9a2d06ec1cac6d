/*
 * Handles three header buttons of CustomerListActivity with one listener; each case changes
 * activity state and then refreshes the screen. The details toggle flips detailsExpanded and
 * resubmits the list, while the sort toggle flips sortAscending and calls reload instead.
 */
package app.customerlist.tasks;

import android.view.View;

import dt.dws.jalnetec.presentation.reading.CustomerListActivity;

/**
 * kind 0 opens the filter, kind 1 toggles details, and any other kind toggles sort order.
 */
public final class CustomerListClickListener implements View.OnClickListener {
    public final int kind;
    public final CustomerListActivity activity;

    public CustomerListClickListener(CustomerListActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        CustomerListActivity customerListActivity = this.activity;
        switch (this.kind) {
            case 0:
                // While filtered is true the picker is not opened; a message shows for 2000 ms
                // instead.
                if (customerListActivity.filtered) {
                    customerListActivity.showSnackbar("Đang tải danh sách khách hàng...", 2000);
                    return;
                } else if (!customerListActivity.skipReload) {
                    // skipReload is set before launching OpenFilterReading, so a second click
                    // while it is true opens nothing.
                    customerListActivity.skipReload = true;
                    customerListActivity.launchInScope(new OpenFilterReading(null, customerListActivity, customerListActivity.routeCustomers));
                    return;
                } else {
                    return;
                }
            case 1:
                customerListActivity.detailsExpanded = !customerListActivity.detailsExpanded;
                customerListActivity.updateHeader();
                customerListActivity.submitItems(null);
                return;
            default:
                // Unlike the details toggle, this path calls reload rather than submitItems.
                customerListActivity.sortAscending = !customerListActivity.sortAscending;
                customerListActivity.updateHeader();
                customerListActivity.reload(true, false);
                return;
        }
    }
}
