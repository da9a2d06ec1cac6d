/*
 * After a 250 ms pause, reloads the screen's paging controller, passing false.
 */
package app.customerlist.tasks

import app.dialog.PagingController
import dt.dws.jalnetec.presentation.reading.SelectRouteActivity
import kotlinx.coroutines.delay

internal suspend fun SelectRouteActivity.hideLoadingTask() {
        delay(250)
    (pagingController.value as PagingController).reload(false)
}
