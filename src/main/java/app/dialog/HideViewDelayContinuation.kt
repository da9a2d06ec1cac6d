package app.dialog

import android.view.View
import kotlinx.coroutines.delay

/**
 * Mode 0 hides the bar after 2 seconds; any other mode after 5.
 */
internal suspend fun hideViewDelayContinuation(mode: Int, host: BaseActivity) {
    delay(if (mode == 0) 2000L else 5000L)
    host.bottomBar?.visibility = View.GONE
}
