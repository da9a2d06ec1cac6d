package app.customerlist.tasks

import dt.dws.jalnetec.presentation.reading.CustomerListActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.max

/**
 * Lọc khách bằng [filterCustomersCoroutine] trên Dispatchers.Default, lưu kết quả vào
 * visibleCustomers rồi [CustomerListActivity.submitItems] để vẽ danh sách.
 * Khi [reset] thì giữ kích thước trang hiện tại (tối thiểu 20), ngược lại đặt về 20.
 */
internal suspend fun CustomerListActivity.runLoadCustomers(
    reset: Boolean,
    filterIds: List<String>,
    filterText: String,
    filterType: String,
    filterStatuses: List<String>,
    filterPendingOnly: Boolean,
    scrollTopAfterCallback: Boolean
) {
    val filtered = withContext(Dispatchers.Default) {
        filterCustomersCoroutine(filterIds, filterText, filterType, filterStatuses, filterPendingOnly)
    }
    visibleCustomers = filtered
    // On reset the current size is kept with a floor of 20: 60 stays 60, 10 becomes 20. Otherwise
    // it goes back to 20.
    pageSize = if (reset) max(pageSize, 20) else 20
    updateEmptyState()
    // Scrolling to top waits for the callback, so it happens after the new items are submitted.
    submitItems(ResetDataTask(scrollTopAfterCallback, this))
}
