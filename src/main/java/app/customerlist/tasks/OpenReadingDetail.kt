package app.customerlist.tasks

import android.content.Intent
import app.customer.Bill
import dt.dws.jalnetec.presentation.detail.ReadingDetailActivity
import dt.dws.jalnetec.presentation.reading.CustomerListActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Mở màn chi tiết [ReadingDetailActivity] cho khách [customerId], kèm danh sách ID
 * do [filterIds] tính trên Dispatchers.Default.
 * Nếu có lỗi thì đặt lại skipReload trước khi ném tiếp.
 */
internal suspend fun CustomerListActivity.runOpenReadingDetail(
    customerId: String,
    customers: List<Bill>,
    tagFilter: String,
    reverse: Boolean
) {
    try {
        val orderedIds = withContext(Dispatchers.Default) {
            filterIds(customers, tagFilter, reverse)
        }
        // Set only after filterIds succeeds, so a failure while filtering leaves suppressReload
        // unchanged.
        suppressReload = searchActive
        // orderedIds is copied into an ArrayList because putStringArrayListExtra only accepts
        // ArrayList.
        val intent = Intent(this, ReadingDetailActivity::class.java)
            .putExtra("customerId", customerId)
            .putStringArrayListExtra("orderedIds", ArrayList(orderedIds))
        detailLauncher.launch(intent)
    } catch (t: Throwable) {
        // Any failure, cancellation included, clears skipReload before being rethrown.
        skipReload = false
        throw t
    }
}
