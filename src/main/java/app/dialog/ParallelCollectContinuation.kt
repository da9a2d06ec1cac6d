package app.dialog

import android.view.View
import app.sync.SyncManager
import kotlinx.coroutines.flow.combine

internal suspend fun parallelCollectContinuation(host: BaseActivity, sm: SyncManager) {
    // combine emits only after both flows have emitted once, then on every change of either. A
    // Syncing line therefore shows the latest pending count.
    sm.syncState.combine(sm.pendingCount) { state, count -> state to count }
        .collect { (state, count) ->
            when (state) {
                is SyncManager.SyncState.Syncing ->
                    host.showSendStatus("Đang gửi biên bản lỗi…", "Còn $count phiếu chờ gửi", false)
                is SyncManager.SyncState.Completed ->
                    host.showSendStatus("Gửi xong ${state.count} phiếu", state.message ?: "", true)
                is SyncManager.SyncState.Pending ->
                    host.showSendStatus("Có $count phiếu chờ gửi biên bản lỗi", "Sẽ tự động gửi khi có mạng", false)
                is SyncManager.SyncState.Failed ->
                    host.showSendStatus("Gửi thất bại", state.error, false)
                // Idle hides the bar only when nothing is pending; otherwise it keeps showing the
                // pending count.
                SyncManager.SyncState.Idle -> {
                    if (count > 0) host.showSendStatus("Có $count phiếu chờ gửi biên bản lỗi", "Sẽ tự động gửi khi có mạng", false)
                    else host.bottomBar?.visibility = View.GONE
                }
            }
        }
}
