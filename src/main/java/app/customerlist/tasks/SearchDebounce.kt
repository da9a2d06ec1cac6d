package app.customerlist.tasks

import dt.dws.jalnetec.presentation.reading.CustomerListActivity

/**
 * Chờ 300ms, nếu [searchText] khác truy vấn hiện tại thì lưu lại
 * và gọi [CustomerListActivity.reload].
 */
internal suspend fun CustomerListActivity.runSearchDebounce(searchText: String) {
    kotlinx.coroutines.delay(300)
    // Only text that still differs from searchQuery after the 300 ms wait triggers a reload.
    if (searchText != searchQuery) {
        searchQuery = searchText
        reload(true, false)
    }
}
