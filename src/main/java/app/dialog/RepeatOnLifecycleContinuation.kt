/*
 * Collects sync status only while the host is STARTED, cancelling on stop and restarting on each
 * start.
 */
package app.dialog

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.sync.SyncManager

internal suspend fun repeatOnLifecycleContinuation(host: BaseActivity, sm: SyncManager) {
    host.repeatOnLifecycle(Lifecycle.State.STARTED) {
        parallelCollectContinuation(host, sm)
    }
}
