/*
 * Loads the customer, neighbors and draft together, then fills the screen in this order: cache,
 * neighbors field, bound reading, refreshed views, and last the restored draft.
 */
package app.billing.tasks

import app.dialog.DialogUtils
import dt.dws.jalnetec.presentation.detail.ReadingDetailActivity

internal suspend fun ReadingDetailActivity.loadCustomerCoroutine(
    customerCode: String,
    manual: Boolean
) {

    val data = loadThreeSourcesCoroutine(customerCode)

    val customer = data.first
    val neighbors = data.second
    val draft = data.third

    // A missing customer stops here after the error dialog, so the fetched neighbors and draft are
    // dropped.
    if (customer == null) {
        DialogUtils.showError(
            this,
            "Không tìm thấy khách hàng"
        )
        return
    }
    CustomerCache.updateCustomer(customer)

    this.neighbors = neighbors

    bindReading(customer)

    refreshViews()

    restoreDraft(
        customerCode,
        draft,
        manual
    )
}
