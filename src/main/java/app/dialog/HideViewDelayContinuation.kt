package app.dialog

import android.view.View
import kotlinx.coroutines.delay

/**
 * With no failures the bar hides after 2 seconds; otherwise after 5.
 */
internal suspend fun hideViewDelayContinuation(failures: Int, host: BaseActivity) {
    delay(if (failures == 0) 2000L else 5000L)
    host.bottomBar?.visibility = View.GONE
}
