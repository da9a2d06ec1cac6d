/*
 * Collects sync reports only while the activity is STARTED, and restarts the collection after each
 * stop.
 */
package app.jalnetec.presentation

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import dt.dws.jalnetec.presentation.datamanagement.DataActivity

internal suspend fun DataActivity.lifecycleLaunch() {
    repeatOnLifecycle(Lifecycle.State.STARTED) { collectSyncReports() }
}
