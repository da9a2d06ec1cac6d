/*
 * Reads and writes the app's SQLite key-value table (kv) and reference-JSON table (ref), caches
 * the receipt templates and tariff tables built from them, and looks up the device's current
 * location. Every database method casts dbHelper to AppDatabaseHelper, while requestLocation casts
 * it to App, so the methods an instance can serve depend on what it was built with. The shared
 * cache field holds whatever was stored last: requestLocation and the location listener put a
 * Location there, loadTariffs puts a TariffTables there, and each reader casts it back.
 */
package app.database

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.database.sqlite.SQLiteDatabase
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import app.net.util.NetUtils
import app.net.util.RecordJson
import app.printer.LatLng
import bill.receipt.BankInfo
import bill.receipt.BillingPeriod
import dt.dws.jalnetec.App
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONArray
import org.json.JSONObject
import water.billing.TariffTables
import water.billing.BillValidator
import water.billing.Issue
import app.customer.Bill

/**
 * SQLite + cache; cũng lấy vị trí hiện tại của thiết bị.
 */
class AppDataStore(@JvmField val dbHelper: Any) {
    // dbHelper là AppDatabaseHelper cho các thao tác DB, hoặc App khi lấy vị trí.
    @JvmField
    @Volatile var cache: Any? = null
    // The receipt templates have their own cache: the instance that serves templates to the
    // printer also serves the tariffs in cache.
    @Volatile private var templateCache: Map<String, String>? = null

    constructor() : this(CopyOnWriteArraySet<Any>())

    /**
     * Falls back to the cached value when it cannot get a reading: neither location permission
     * granted, no LocationManager, or any exception. Otherwise it prefers a last-known fix and
     * only then waits for a new one.
     */
    suspend fun requestLocation(): Location? {
        val context = dbHelper as App
        // It gives up only when both fine and coarse are denied; either permission alone is enough
        // to continue.
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
            context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return cache as Location?
        }

        val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return cache as Location?

        return try {
            // Vị trí gần nhất đã biết; nếu không có thì chờ vị trí mới tối đa 5 giây.
            val last = withContext(Dispatchers.IO) {
                var loc: Location? = null
                // getProviders(true) lists only enabled providers; the first one that yields a
                // non-null last-known fix wins, and a provider that throws is skipped rather than
                // ending the loop.
                for (provider in manager.getProviders(true)) {
                    try {
                        loc = manager.getLastKnownLocation(provider)
                        if (loc != null) break
                    } catch (e: Exception) { /* bỏ qua provider lỗi */ }
                }
                loc
            }
            if (last != null) {
                cache = last
                return last
            }
            // After 5000 ms withTimeoutOrNull cancels awaitFreshLocation, which removes the
            // listener through invokeOnCancellation; a null from the timeout or from having no
            // provider falls back to the cache.
            withTimeoutOrNull(5000L) { awaitFreshLocation(manager) } ?: cache as Location?
        } catch (e: Exception) {
            cache as Location?
        }
    }

    private suspend fun awaitFreshLocation(manager: LocationManager): Location? {
        // Listens on the first enabled provider only; with none enabled it returns null at once.
        val provider = manager.getProviders(true).firstOrNull() ?: return null
        return suspendCancellableCoroutine { cont ->
            val listener = object : LocationListener {
                override fun onLocationChanged(location: Location) {
                    // The listener unregisters itself on its first update, so at most one fix is
                    // delivered; the isActive check keeps a late fix from resuming a cancelled
                    // continuation.
                    manager.removeUpdates(this)
                    cache = location
                    if (cont.isActive) cont.resume(location)
                }
            }
            // A minimum time of 0 and distance of 0 ask for the next update as soon as one exists;
            // callbacks run on the main looper.
            manager.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper())
            cont.invokeOnCancellation { manager.removeUpdates(listener) }
        }
    }

    /**
     * Returns null when no row has this name; a row holding invalid JSON throws from the JSONArray
     * constructor.
     */
    fun loadRefJson(name: String): JSONArray? =
        (dbHelper as AppDatabaseHelper).writableDatabase.rawQuery("SELECT json FROM ref WHERE name=?", arrayOf(name)).use { c ->
            if (c.moveToFirst()) JSONArray(c.getString(0)) else null
        }

    fun readKeyValue(key: String): String? =
        (dbHelper as AppDatabaseHelper).writableDatabase.rawQuery("SELECT v FROM kv WHERE k=?", arrayOf(key)).use { c ->
            if (c.moveToFirst()) c.getString(0) else null
        }

    /**
     * The first call parses the receipt_templates entry once and keeps the map in templateCache,
     * and later calls skip the database until saveReceiptTemplates replaces it. A missing entry or
     * unparsable JSON both give an empty map, which is cached too, so every key then returns null.
     */
    fun getReceiptTemplate(key: String): String? {
        val templates = templateCache ?: run {
            val map = readKeyValue("receipt_templates")?.let { json ->
                runCatching {
                    val entries = JSONObject(json)
                    entries.keys().asSequence().associateWith { entries.optString(it) }
                }.getOrDefault(emptyMap())
            } ?: emptyMap()
            templateCache = map
            map
        }
        return templates[key]
    }

    /**
     * An empty map deletes the stored entry instead of writing an empty object, yet the empty map
     * is still cached, matching what a later read would give.
     */
    fun saveReceiptTemplates(templates: Map<String, String>) {
        writeKeyValue(
            "receipt_templates",
            if (templates.isEmpty()) null else JSONObject(templates).toString()
        )
        templateCache = templates
    }

    fun loadPeriod(): BillingPeriod? {
        // Both month and year must exist and parse as integers; either one missing or non-numeric,
        // for example "5a", makes the whole period null.
        val month = readKeyValue("period_month")?.let { it.toIntOrNull() } ?: return null
        val year = readKeyValue("period_year")?.let { it.toIntOrNull() } ?: return null
        return BillingPeriod(month, year)
    }

    /**
     * Any parse failure is swallowed and gives null.
     */
    fun loadBankInfo(): BankInfo? =
        readKeyValue("bank_info")?.let { runCatching { NetUtils.parseBankInfo(JSONObject(it)) }.getOrNull() }

    /**
     * CONFLICT_REPLACE overwrites an existing row for the same key; a null value removes the row
     * instead of storing null.
     */
    fun writeKeyValue(key: String, value: String?) {
        val db = (dbHelper as AppDatabaseHelper).writableDatabase
        if (value == null) {
            db.delete("kv", "k=?", arrayOf(key))
            return
        }
        db.insertWithOnConflict(
            "kv", null,
            ContentValues().apply {
                put("k", key)
                put("v", value)
            },
            SQLiteDatabase.CONFLICT_REPLACE
        )
    }

    /**
     * Entries that are not JSON objects are skipped, and a null array gives an empty list, so a
     * missing ref row becomes an empty table.
     */
    private fun <T> JSONArray?.parseEach(parse: (JSONObject) -> T): List<T> =
        buildList {
            if (this@parseEach == null) return@buildList
            for (i in 0 until length()) optJSONObject(i)?.let { add(parse(it)) }
        }

    companion object {
        @JvmStatic
        fun saveRef(db: SQLiteDatabase, name: String, json: JSONArray) {
            db.insertWithOnConflict(
                "ref", null,
                ContentValues().apply {
                    put("name", name)
                    put("json", json.toString())
                },
                SQLiteDatabase.CONFLICT_REPLACE
            )
        }
    }

    /**
     * Returns the cached tables when the cache holds them; otherwise it builds the four tables
     * from the ref rows dinhmuc, dinhmuc_apdung, heso and phuong, in that order, and stores the
     * result so later calls skip the database.
     */
    fun loadTariffs(): TariffTables {
        return cache as TariffTables? ?: TariffTables(
            ArrayList(loadRefJson("dinhmuc").parseEach(RecordJson::parseQuota)),
            ArrayList(loadRefJson("dinhmuc_apdung").parseEach(RecordJson::parseAppliedQuota)),
            ArrayList(loadRefJson("heso").parseEach(RecordJson::parseCoefficient)),
            ArrayList(loadRefJson("phuong").parseEach(RecordJson::parseWard))
        ).also { cache = it }
    }

    /** The pricing problems BillValidator finds in [bill] with the stored tariffs, one text each. */
    fun findCalculationErrors(bill: Bill): List<String> =
        BillValidator.validate(bill, loadTariffs()).map { (it as Issue).message }

    /**
     * Null when requestLocation finds no location.
     */
    suspend fun fetchLastLocation(): LatLng? = requestLocation()?.let { LatLng(it.latitude, it.longitude) }

    // dbHelper and cache are also fields for Java (@JvmField); these keep the accessor form that
    // Java callers of a Kotlin property use.
    fun getDbHelper(): Any = dbHelper

    fun setCache(value: Any?) {
        cache = value
    }
}
