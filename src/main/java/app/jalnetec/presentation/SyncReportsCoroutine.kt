/*
 * Forwards each lastSyncInfo value from the sync manager to an ActivityEventHandler built with 0
 * and this activity.
 */
package app.jalnetec.presentation

import dt.dws.jalnetec.presentation.datamanagement.DataActivity

internal suspend fun DataActivity.collectSyncReports() {
    container.syncManager.lastSyncInfo.collect(ActivityEventHandler(0, this))
}
