package app.jalnetec.presentation

import dt.dws.jalnetec.presentation.datamanagement.DataActivity
import app.sync.SyncManager

/**
 * Suspends while collecting sync events and returns only if the event flow completes.
 */
internal suspend fun DataActivity.startupSync() {
    (container.syncManager as SyncManager).lastSyncInfo.collect(ActivityEventHandler(0, this))
}
