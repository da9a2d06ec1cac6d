/*
 * Re-reads the affected customers from the repository and replaces them in place in
 * routeCustomers, rebuilding their search keys at the same indices, then updates the cache,
 * completed count and title before reloading.
 */
package app.customerlist.tasks

import dt.dws.jalnetec.presentation.reading.CustomerListActivity
import app.customer.Bill
import app.billing.tasks.CustomerCache

/**
 * Đọc lại các KH bị ảnh hưởng, cập nhật routeCustomers, customers (khóa tìm kiếm),
 * pendingCount và tiêu đề → rồi `reload(false, true)`.
 */
internal suspend fun CustomerListActivity.runRefreshAffectedCustomers(affectedIds: List<String>) {
    val updated = mutableListOf<Bill>()
    val screen = container.customerRepository
    // Duplicate IDs are dropped in order, and IDs with no stored row are skipped.
    for (id in LinkedHashSet(affectedIds)) {
        val row = screen.getCustomer(id)
        if (row != null) updated.add(row)
    }
    if (updated.isEmpty()) return
    val byKey = updated.associateBy { it.customerId }
    val nextCustomers = routeCustomers.toMutableList()
    // Search keys run parallel to routeCustomers, so index i in both lists is the same customer.
    val nextSearchKeys = customers.toMutableList()
    for (i in nextCustomers.indices) {
        val row = byKey[nextCustomers[i].customerId] ?: continue
        nextCustomers[i] = row
        nextSearchKeys[i] = buildSearchKeys(row)
    }
    routeCustomers = nextCustomers
    CustomerCache.setCustomers(nextCustomers)
    customers = nextSearchKeys
    completed = nextCustomers.count { if (it.statusCode == "GDH_KH") true else (it.statusCode == "GDH_BT" && !it.staffId.isNullOrEmpty()) }
    supportActionBar?.setTitle(buildTitle())

    reload(false, true)
}
