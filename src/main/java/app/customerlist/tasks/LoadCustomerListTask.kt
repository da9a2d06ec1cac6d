/*
 * Fills the customer list for the activity's route in two stages. When no search, filter or query
 * is set, it first shows one page, taken from the prefetched RouteCache entry or from the
 * repository. It then loads the full route list, orders it on the Default dispatcher, stores the
 * customers and the completed value, and reloads.
 */
package app.customerlist.tasks

import app.backup.ui.BackupScreen
import app.backup.ui.LoadRouteCustomersCoroutine
import app.backup.ui.LoadRouteCustomersPageCoroutine
import app.billing.tasks.CustomerCache
import dt.dws.jalnetec.presentation.reading.CustomerListActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CustomerListActivity.loadCustomerListTask() {
    val localSearchMode = searchActive
    val cachedMode = !localSearchMode && !filtered && filterId.isEmpty() && searchQuery.isEmpty()
    if (cachedMode) {

        // The prefetched route is only used when sorting is off
        val localRoute = (if (sortAscending) null else RouteCache.readCachedRoute(routeId))
            ?: withContext(Dispatchers.IO) {
                container.customerRepository.LoadRouteCustomersPageCoroutine(routeId, sortAscending)
            }
        // Checks the flag again so that a search started while the page loaded is not overwritten.
        if (!searchActive) applyResult(localRoute.first, localRoute.second)
    }

    val cachedRouteList = when {
        !localSearchMode -> RouteCache.readCachedRouteList(routeId)
        else -> null
    }
    val apiList = cachedRouteList
        ?: withContext(Dispatchers.IO) {
            container.customerRepository.LoadRouteCustomersCoroutine(routeId)
        }
    val ordered = withContext(Dispatchers.Default) { LoadCustomersCoroutine(apiList) }
    routeCustomers = ordered.first
    CustomerCache.setCustomers(routeCustomers)
    customers = ordered.second
    completed = ordered.third
    // This is read before filtered is cleared, so reload still learns whether a search or a filter
    // was active.
    val serverSide = searchActive || filtered
    filtered = false
    searchActive = true
    supportActionBar?.setTitle(buildTitle())
    reload(false, serverSide)
}
