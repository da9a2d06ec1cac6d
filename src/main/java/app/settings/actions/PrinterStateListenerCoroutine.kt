package app.settings.actions

import dt.dws.jalnetec.presentation.settings.PrinterSettingActivity

/**
 * Action coroutine for [PrinterSettingActivity].
 *
 * Collects the printer state and hands every change to the activity.
 */
suspend fun printerStateListenerCoroutine(activity: PrinterSettingActivity) {
    // collect suspends until the flow completes or this coroutine is cancelled.
    activity.printerManager.state.collect { state ->
        activity.updateConnectionStatus(state)
    }
}
