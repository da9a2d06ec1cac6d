package app.route

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.core.CoroutineUtils
import app.database.OfflineStore
import app.database.ValueMapper
import app.listener.RouteListener
import app.route.sync.InitPeriodTask
import app.route.sync.RoutePage
import app.text.SearchTextNormalizer
import app.util.HashUtil
import bill.receipt.RouteStats
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class RouteListHolder {
    @JvmField var listLayout: Any? = null
    @JvmField var container: Any? = null
    @JvmField var emptyView: Any? = null
    @JvmField var header: Any? = null
    @JvmField var database: Any? = null
    @JvmField var loadingView: Any? = null
    @JvmField var summaryRow: Any? = null
    @JvmField var summaryContainer: Any? = null
    @JvmField var totalCounter: Any? = null
    @JvmField var doneCounter: Any? = null
    @JvmField var pendingCounter: Any? = null
    @JvmField var uploadCounter: Any? = null

    constructor(
        root: LinearLayout?,
        listLayout: LinearLayout?,
        container: ViewGroup?,
        emptyView: View?,
        header: Any?,
        database: View?,
        loadingView: View?,
        summaryRow: Any?,
        summaryContainer: ViewGroup?,
        totalCounter: View?,
        doneCounter: View?,
        pendingCounter: TextView?,
        uploadCounter: TextView?
    ) {
        this.listLayout = listLayout
        this.container = container
        this.emptyView = emptyView
        this.header = header
        this.database = database
        this.loadingView = loadingView
        this.summaryRow = summaryRow
        this.summaryContainer = summaryContainer
        this.totalCounter = totalCounter
        this.doneCounter = doneCounter
        this.pendingCounter = pendingCounter
        this.uploadCounter = uploadCounter
    }

    constructor() {
        listLayout = DefaultCoroutineUtils()
        container = DefaultCoroutineUtils()
        emptyView = DefaultCoroutineUtils()
        header = DefaultCoroutineUtils()
        database = FloatHolder(0.0f)
        loadingView = FloatHolder(0.0f)
        summaryRow = FloatHolder(0.0f)
        summaryContainer = FloatHolder(0.0f)
        totalCounter = IndexedHolder(0)
        doneCounter = IndexedHolder(0)
        pendingCounter = IndexedHolder(0)
        uploadCounter = IndexedHolder(0)
    }

    constructor(ignored: Int)

    val snapshot: HolderSnapshot
        get() = HolderSnapshot(0).apply {
            listLayout = this@RouteListHolder.listLayout as CoroutineUtils?
            container = this@RouteListHolder.container as CoroutineUtils?
            emptyView = this@RouteListHolder.emptyView as CoroutineUtils?
            header = this@RouteListHolder.header as CoroutineUtils?
            database = this@RouteListHolder.database as ValueHolder?
            loadingView = this@RouteListHolder.loadingView as ValueHolder?
            summaryRow = this@RouteListHolder.summaryRow as ValueHolder?
            summaryContainer = this@RouteListHolder.summaryContainer as ValueHolder?
            totalCounter = this@RouteListHolder.totalCounter as IndexedHolder?
            doneCounter = this@RouteListHolder.doneCounter as IndexedHolder?
            pendingCounter = this@RouteListHolder.pendingCounter as IndexedHolder?
            uploadCounter = this@RouteListHolder.uploadCounter as IndexedHolder?
        }

    /**
     * Runs the InitPeriodTask block on the IO dispatcher and returns its result.
     */
    suspend fun fetchRoutes(page: Int, size: Int, includeAll: Boolean, listener: RouteListener?): Result<Any?> {
        return withContext(Dispatchers.IO, InitPeriodTask(this, includeAll, listener, page, size, null))
    }

    fun queryRoutes(includeAll: Boolean?, keyword: String, offset: Int, limit: Int): RoutePage {
        // Normalized once, so the page query and the count below filter by the same term.
        val k = SearchTextNormalizer.normalize(keyword)
        val db = database as OfflineStore
        val filter = OfflineStore.buildRouteFilter(includeAll, k)
        val routes = db.queryRoutes(
            "SELECT json, downloaded FROM route ${filter.first} ORDER BY sort LIMIT $limit OFFSET $offset",
            filter.second
        )
        // Only downloaded routes have customer rows to count.
        val downloaded = routes.filter { it.downloaded }.map { it.code() }
        // Customer counts per downloaded route
        val statsMap: Map<String?, RouteStats> = if (downloaded.isEmpty()) {
            emptyMap()
        } else {
            // One entry per downloaded code, matching the bind-argument array passed with the
            // query.
            val placeholders = downloaded.joinToString(",", transform = ValueMapper(0))
            val cursor = db.database.writableDatabase.rawQuery(
                HashUtil.concat(
                    "SELECT madp, COUNT(*),\n                SUM(CASE WHEN ttghi='GDH_KH' THEN 1 ELSE 0 END),\n                SUM(CASE WHEN ttghi='GDH_BT' AND IFNULL(manv,'')<>'' THEN 1 ELSE 0 END),\n                SUM(CASE WHEN need_upload=1 THEN 1 ELSE 0 END)\n               FROM customer WHERE madp IN (",
                    placeholders,
                    ") GROUP BY madp"
                ),
                downloaded.toTypedArray()
            )
            val map = HashMap<String?, RouteStats>()
            cursor.use {
                while (it.moveToNext()) {
                    val code = it.getString(0)
                    val total = it.getInt(1)
                    val khCount = it.getInt(2)
                    // Done counts the GDH_KH rows plus the GDH_BT rows that have a manv. For
                    // example, total 10, KH 2 and BT 3 gives done 5 and pending 5.
                    val done = it.getInt(3) + khCount
                    map[code] = RouteStats(total, khCount, done, total - done, it.getInt(4))
                }
            }
            map
        }
        // A downloaded route with no customer rows gets RouteStats.EMPTY. A route that is not
        // downloaded gets null.
        val cachedRoutes = routes.map { route ->
            Pair(route, if (route.downloaded) statsMap[route.code()] ?: RouteStats.EMPTY else null)
        }
        // The total comes from a separate count with the same filter, so it ignores limit and
        // offset.
        return RoutePage(cachedRoutes, db.countRoutes(includeAll, k))
    }

    companion object {
        @JvmStatic
        fun releaseResources(utils: CoroutineUtils?) {}
    }
}
