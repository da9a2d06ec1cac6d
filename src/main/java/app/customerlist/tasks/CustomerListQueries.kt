@file:Suppress("UNCHECKED_CAST", "FunctionName")

package app.customerlist.tasks

import app.backup.ui.BackupScreen
import app.customer.Bill
import app.route.RouteStats
import dt.dws.jalnetec.presentation.reading.CustomerListActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

// Kotlin entries to the Java coroutine bodies the customer list runs, under the names its Kotlin
// tasks call. Each runs its body in the calling coroutine and returns the body's result.

/** Runs a Java coroutine body (a SuspendLambda taking a CoroutineScope) in the calling coroutine. */
private suspend fun <T> runBody(body: Any): T = coroutineScope(body as suspend CoroutineScope.() -> T)

/**
 * Up to 20 customers of route [madp] in stt order, from the end when [descending], with the
 * route's stats (LoadRouteCustomersPageCoroutine).
 */
internal suspend fun BackupScreen.LoadRouteCustomersPageCoroutine(madp: String, descending: Boolean): Pair<List<Bill>, RouteStats> =
    runBody(app.backup.ui.LoadRouteCustomersPageCoroutine(this, madp, descending, null))

/** All customers of route [madp] in stt order (LoadRouteCustomersCoroutine). */
internal suspend fun BackupScreen.LoadRouteCustomersCoroutine(madp: String): List<Bill> =
    runBody(app.backup.ui.LoadRouteCustomersCoroutine(this, madp, null))

/**
 * [customers] in stt order, their six search keys at the same index, and how many are read
 * (LoadCustomersCoroutine).
 */
internal suspend fun CustomerListActivity.LoadCustomersCoroutine(customers: List<Bill>): Triple<List<Bill>, List<Array<String>>, Int> =
    runBody(app.customerlist.tasks.LoadCustomersCoroutine(null, this, customers))

/**
 * The customers of [items] that match tag [keyword] and, when [text] is not empty, have a search
 * key (from [searchKeys], same index) containing it; reversed when [reverse]
 * (FilterCustomersCoroutine).
 */
internal suspend fun filterCustomersCoroutine(
    items: List<*>,
    keyword: String,
    text: String,
    searchKeys: List<*>,
    reverse: Boolean
): List<Bill> = runBody(FilterCustomersCoroutine(items, keyword, text, searchKeys, reverse, null))

/** The ids of the customers of [items] that match tag [keyword], reversed when [reverse] (FilterIdsCoroutine). */
internal suspend fun filterIds(items: List<*>, keyword: String, reverse: Boolean): List<String> =
    runBody(FilterIdsCoroutine(items, keyword, reverse, null))

/** For every tag code, how many customers of [items] it matches (CountPerRouteCoroutine). */
internal suspend fun tagCountMap(items: List<*>): Map<String, Int> =
    runBody(CountPerRouteCoroutine(items, null))
