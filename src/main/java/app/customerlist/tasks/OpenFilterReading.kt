/*
 * Counts customers per tag on Dispatchers.Default, then launches the filter screen with the
 * current filterId and a HashMap of those counts, since the Intent extra needs a Serializable
 * type.
 */
package app.customerlist.tasks

import android.content.Intent
import app.customer.Bill
import dt.dws.jalnetec.presentation.reading.CustomerListActivity
import dt.dws.jalnetec.presentation.reading.FilterReadingActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Mở màn [dt.dws.jalnetec.presentation.reading.FilterReadingActivity] cho [CustomerListActivity.filterId],
 * kèm bảng số lượng do [tagCountMap] tính trên Dispatchers.Default.
 */
internal suspend fun CustomerListActivity.runOpenFilterReading(customers: List<Bill>) {
    try {
        val counts = withContext(Dispatchers.Default) { tagCountMap(customers) }
        // Set only after counting succeeds, right before launching.
        suppressReload = true
        filterLauncher.launch(
            Intent(this, FilterReadingActivity::class.java)
                .putExtra("filterId", filterId)
                .putExtra("counts", HashMap(counts))
        )
    } catch (t: Throwable) {
        // On any failure, including cancellation while counting, both flags are cleared before
        // rethrowing.
        skipReload = false
        suppressReload = false
        throw t
    }
}
