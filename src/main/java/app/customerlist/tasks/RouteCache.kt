package app.customerlist.tasks

import app.customer.Bill as CachedRouteCustomer
import app.dialog.MultiViewBinding
import app.route.RouteStats
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

internal object RouteCache {
    /**
     * SupervisorJob keeps one failed prefetch from cancelling other work in this scope.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Volatile so reads on any thread see the latest entry; primary holds its route key.
     */
    @Volatile
    var cachedRoute: MultiViewBinding<String, Deferred<Pair<List<CachedRouteCustomer>, RouteStats>>, Deferred<List<CachedRouteCustomer>>>? = null

    suspend fun readCachedRoute(chipSub: String): Pair<List<CachedRouteCustomer>, RouteStats>? {
        val current = cachedRoute ?: return null
        // An entry for another route is ignored, not evicted.
        if (current.primary != chipSub) return null
        // A failed or cancelled prefetch yields null, so callers fall back to a direct load.
        return runCatching { current.secondary.await() }.getOrNull()
    }

    /**
     * The identity check below keeps a newer entry stored meanwhile from being dropped.
     */
    suspend fun readCachedRouteList(sub: String): List<CachedRouteCustomer>? {
        val current = cachedRoute ?: return null
        if (current.primary != sub) return null
        return runCatching { current.tertiary.await() }
            .getOrNull()
            .also {
                // The prefetched entry is consumed once its list has been read
                if (cachedRoute === current) cachedRoute = null
            }
    }

}
