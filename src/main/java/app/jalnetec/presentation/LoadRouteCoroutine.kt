/*
 * Handles a route row tap in one of three ways. A route not yet downloaded goes straight to a load
 * prompt. A downloaded route with pending uploads is uploaded instead. Any other route asks before
 * a reload overwrites its data.
 */
package app.jalnetec.presentation

import dt.dws.jalnetec.presentation.datamanagement.DataActivity
import app.route.RouteStats
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

internal suspend fun DataActivity.loadRouteItem(row: RouteItem) {
    val route = row.route
    try {
        if (!route.downloaded) {
            val message = "Tải dữ liệu khách hàng tuyến \"${routeName(route)}\"?"
            // This prompt passes false as the last argument; the reload prompt below passes true.
            loadRoute(route, "Tải tuyến", message, "Tải", false)
            return
        }
        // Statistics are read on the IO dispatcher; only their pending count is used here.
        val stats = withContext(Dispatchers.IO, RouteStatsCoroutine(this, route, null) as suspend CoroutineScope.() -> RouteStats)
        // Pending uploads must go out before the route may be reloaded
        if (stats.pending > 0) {
            uploadRoute(route)
            return
        }
        val message = "Tuyến \"${routeName(route)}\" đã có dữ liệu trên máy.\n\n" +
            "Tải lại sẽ ghi đè toàn bộ dữ liệu hiện tại của tuyến. Bạn có chắc?"
        loadRoute(route, "Tải lại tuyến", message, "Tải lại", true)
    } finally {
        // Runs after every branch, including both early returns, so isPending is cleared whatever
        // path was taken.
        isPending = false
    }
}
