/*
 * Runs observeData only while the activity is at least STARTED, cancelling the collection when it
 * stops and restarting it on each new start.
 */
package app.settings.actions

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import binding.OnlineModeRowBinding
import dt.dws.jalnetec.presentation.settings.SettingsActivity

suspend fun observeOnStart(activity: SettingsActivity, binding: OnlineModeRowBinding) {
    activity.repeatOnLifecycle(
        Lifecycle.State.STARTED,
    ) {
        observeData(activity, binding)
    }
}
