/*
 * Mirrors the sync state and the pending-item count in the host's bottom bar, recomputing on each
 * change of either flow.
 */
package app.dialog

import android.view.View
import app.sync.SyncManager
import app.sync.SyncState
import kotlinx.coroutines.flow.combine

internal suspend fun parallelCollectContinuation(host: BaseActivity, sm: SyncManager) {
    // combine emits only once both flows have a value, then emits the latest pair on each change;
    // collecting lasts until cancelled.
    sm.syncState.combine(sm.pendingCountFlow) { state, count -> state to count }
        .collect { (state, count) ->
            when (state) {
                SyncState.SENDING ->
                    host.showBottomBar("Trực tuyến • đang gửi… Còn $count mục chờ gửi", true, false)
                SyncState.NETWORK_ERROR ->
                    host.showBottomBar("Gửi thất bại: " + sm.errorMessage.value.orEmpty(), false, true)
                SyncState.IDLE -> {
                    if (count > 0) host.showBottomBar("Có $count mục chờ gửi trực tuyến", false, false)
                    else host.bottomBar?.visibility = View.GONE
                }
            }
        }
}
