/*
 * Combines two jobs. First, it holds twelve loosely typed slots that snapshot turns into a
 * Material ShapeAppearanceModel.Builder. Second, it pages route records from the offline store
 * together with per-route customer counts. The no-arg constructor fills the slots with default
 * corner treatments, zero corner sizes and plain edges; the view constructor stores its arguments
 * as given; the Int constructor leaves every slot null. queryRoutes reads database as an
 * OfflineStore, and initPeriod hands this holder to InitPeriodTask.
 */
package app.route

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.shape.*
import app.database.OfflineStore
import app.database.ValueMapper
import app.route.sync.InitPeriodTask
import app.route.sync.RoutePage
import textutils.SearchTextNormalizer
import app.route.RouteStats
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class RouteListHolder {
    /**
     * The slots are typed Any?, so a field can hold either a constructor argument or a shape part.
     * snapshot and queryRoutes cast them when they use them.
     */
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
        // root is not stored; only the other twelve arguments go into slots.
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
        listLayout = RoundedCornerTreatment()
        container = RoundedCornerTreatment()
        emptyView = RoundedCornerTreatment()
        header = RoundedCornerTreatment()
        database = AbsoluteCornerSize(0.0f)
        loadingView = AbsoluteCornerSize(0.0f)
        summaryRow = AbsoluteCornerSize(0.0f)
        summaryContainer = AbsoluteCornerSize(0.0f)
        totalCounter = EdgeTreatment()
        doneCounter = EdgeTreatment()
        pendingCounter = EdgeTreatment()
        uploadCounter = EdgeTreatment()
    }

    constructor(ignored: Int)

    /**
     * Builds a fresh builder on each read and maps the slots in order: four corner treatments,
     * four corner sizes, then the top, right, bottom and left edges.
     */
    val snapshot: ShapeAppearanceModel.Builder
        get() = ShapeAppearanceModel.Builder().apply {
            setTopLeftCorner(this@RouteListHolder.listLayout as CornerTreatment)
            setTopRightCorner(this@RouteListHolder.container as CornerTreatment)
            setBottomRightCorner(this@RouteListHolder.emptyView as CornerTreatment)
            setBottomLeftCorner(this@RouteListHolder.header as CornerTreatment)
            setTopLeftCornerSize(this@RouteListHolder.database as CornerSize)
            setTopRightCornerSize(this@RouteListHolder.loadingView as CornerSize)
            setBottomRightCornerSize(this@RouteListHolder.summaryRow as CornerSize)
            setBottomLeftCornerSize(this@RouteListHolder.summaryContainer as CornerSize)
            setTopEdge(this@RouteListHolder.totalCounter as EdgeTreatment)
            setRightEdge(this@RouteListHolder.doneCounter as EdgeTreatment)
            setBottomEdge(this@RouteListHolder.pendingCounter as EdgeTreatment)
            setLeftEdge(this@RouteListHolder.uploadCounter as EdgeTreatment)
        }

    @JvmName("initPeriod")
    suspend fun initPeriod(year: Int, month: Int, includeAll: Boolean, listener: ((Any?) -> Any?)?): Result<Any?> {
        // The task runs on Dispatchers.IO and its return value is wrapped as a success. An
        // exception from the task propagates to the caller instead of becoming a failure Result.
        return Result.success(withContext(Dispatchers.IO, InitPeriodTask(this, includeAll, listener, year, month, null) as suspend kotlinx.coroutines.CoroutineScope.() -> Any?))
    }

    fun queryRoutes(includeAll: Boolean?, keyword: String, offset: Int, limit: Int): RoutePage {
        val term = SearchTextNormalizer.normalize(keyword)
        val db = database as OfflineStore
        // filter.first is spliced into the SQL as text, and filter.second supplies its bound
        // arguments. limit and offset are inserted as numbers, so limit 20 with offset 40 returns
        // the third page of 20.
        val filter = OfflineStore.buildRouteFilter(includeAll, term)
        val routes = db.queryRoutes(
            "SELECT json, downloaded FROM route ${filter.first} ORDER BY sort LIMIT $limit OFFSET $offset",
            filter.second as Array<String>
        )
        // Customer stats are looked up only for routes flagged as downloaded.
        val downloaded = routes.filter { it.downloaded }.map { it.id }
        // Customer counts per downloaded route
        val statsMap: Map<String?, RouteStats> = if (downloaded.isEmpty()) {
            emptyMap()
        } else {
            // Builds one ? per id, so three ids give "?,?,?", and the ids stay bound arguments.
            val placeholders = downloaded.joinToString(",") { "?" }
            val cursor = db.helper.writableDatabase.rawQuery(
                java.lang.String.join("",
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
                    // done counts GDH_BT rows with a non-empty manv plus all GDH_KH rows. For
                    // example, total 10, khCount 2 and 5 such GDH_BT rows give done 7 and pending
                    // 3.
                    val done = it.getInt(3) + khCount
                    map[code] = RouteStats(total, khCount, done, total - done, it.getInt(4))
                }
            }
            map
        }
        val routesWithStats = routes.map { route ->
            Pair(route, if (route.downloaded) statsMap[route.id] ?: RouteStats.EMPTY else null)
        }
        // The total comes from a separate count over the same includeAll and term, so it covers
        // every match, not just this page.
        return RoutePage(ArrayList(routesWithStats), db.countRoutes(includeAll, term))
    }

    companion object {
        @JvmStatic
        fun releaseResources(utils: CornerTreatment?) {}
    }
}
