/*
 * Waits 250 ms, then calls reload(false) on each controller in pageControllers.
 */
package app.jalnetec.presentation

import dt.dws.jalnetec.presentation.datamanagement.DataActivity
import kotlinx.coroutines.delay

internal suspend fun DataActivity.delayedSearch() {
    delay(250L)
    pageControllers.value.forEach { it.reload(false) }
}
