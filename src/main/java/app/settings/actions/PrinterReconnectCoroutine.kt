package app.settings.actions

import dt.dws.jalnetec.presentation.settings.PrinterSettingActivity

/**
 * Action coroutine for [PrinterSettingActivity].
 *
 * Attempts to connect to the printer; the result is ignored.
 */
suspend fun printerReconnectCoroutine(activity: PrinterSettingActivity) {
    // The Boolean result is dropped, and no message is shown either way.
    activity.printerManager.connect()
}
