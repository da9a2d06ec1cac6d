package app.customerlist.tasks

import app.customer.Bill
import dt.dws.jalnetec.presentation.reading.CustomerListActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.max

/**
 * Lọc khách bằng [filterCustomersCoroutine] trên Dispatchers.Default, lưu kết quả vào
 * visibleCustomers rồi [CustomerListActivity.submitItems] để vẽ danh sách.
 * Khi [keepPageSize] thì giữ kích thước trang hiện tại (tối thiểu 20), ngược lại đặt về 20.
 */
internal suspend fun CustomerListActivity.runLoadCustomers(
    keepPageSize: Boolean,
    customers: List<Bill>,
    tagFilter: String,
    query: String,
    searchKeys: List<Array<String>>,
    reverse: Boolean,
    scrollToTop: Boolean
) {
    val filtered = withContext(Dispatchers.Default) {
        filterCustomersCoroutine(customers, tagFilter, query, searchKeys, reverse)
    }
    visibleCustomers = filtered
    // With keepPageSize the current size is kept with a floor of 20: 60 stays 60, 10 becomes 20. Otherwise
    // it goes back to 20.
    pageSize = if (keepPageSize) max(pageSize, 20) else 20
    updateEmptyState()
    // Scrolling to top waits for the callback, so it happens after the new items are submitted.
    submitItems(ResetDataTask(scrollToTop, this))
}
