package app.settings.actions

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import dt.dws.jalnetec.presentation.settings.PrinterSettingActivity

/**
 * Action coroutine for [PrinterSettingActivity].
 *
 * Runs the printer state collector while the activity is at least [Lifecycle.State.STARTED]
 * and stops it when the activity drops below that state.
 */
suspend fun printerLifecycleCoroutine(activity: PrinterSettingActivity) {
    // A fresh collector starts on each return to STARTED. The old one is cancelled on stop, and
    // this call suspends until destroyed.
    activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
        printerStateListenerCoroutine(activity)
    }
}
