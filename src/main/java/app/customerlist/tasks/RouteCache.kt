package app.customerlist.tasks

import app.backup.ui.BackupScreen
import app.customer.Bill as CachedRouteCustomer
import app.dialog.MultiViewBinding
import app.route.RouteStats
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async

internal object RouteCache {
    /**
     * SupervisorJob keeps one failed prefetch from cancelling other work in this scope.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Volatile so reads on any thread see the latest entry; primary holds its route key.
     */
    @Volatile
    var cachedRoute: Entry<String, Deferred<Pair<List<CachedRouteCustomer>, RouteStats>>, Deferred<List<CachedRouteCustomer>>>? = null

    suspend fun readCachedRoute(routeCode: String): Pair<List<CachedRouteCustomer>, RouteStats>? {
        val current = cachedRoute ?: return null
        // An entry for another route is ignored, not evicted.
        if (current.primary != routeCode) return null
        // A failed or cancelled prefetch yields null, so callers fall back to a direct load.
        return runCatching { current.secondary.await() }.getOrNull()
    }

    /**
     * The identity check below keeps a newer entry stored meanwhile from being dropped.
     */
    suspend fun readCachedRouteList(routeCode: String): List<CachedRouteCustomer>? {
        val current = cachedRoute ?: return null
        if (current.primary != routeCode) return null
        return runCatching { current.tertiary.await() }
            .getOrNull()
            .also {
                // The prefetched entry is consumed once its list has been read
                if (cachedRoute === current) cachedRoute = null
            }
    }

    /**
     * Starts loading route [routeCode] for the customer list about to open: the first page with the
     * route's stats ([secondary][Entry.secondary]) and the whole list ([tertiary][Entry.tertiary]).
     * It replaces any earlier entry and cancels that entry's loads.
     */
    fun prefetch(repository: BackupScreen, routeCode: String) {
        val previous = cachedRoute
        cachedRoute = Entry(
            routeCode,
            scope.async { fetchRouteListTask(repository, routeCode) },
            scope.async { fetchRouteTask(repository, routeCode) }
        )
        previous?.secondary?.cancel()
        previous?.tertiary?.cancel()
    }

    /** A prefetched route: [primary] is its code, [secondary] its first page, [tertiary] all its customers. */
    class Entry<K, P, L>(@JvmField val primary: K, @JvmField val secondary: P, @JvmField val tertiary: L)
}
