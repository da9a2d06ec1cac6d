package app.settings.actions

import dt.dws.jalnetec.presentation.settings.PrinterSettingActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Action coroutine for [PrinterSettingActivity].
 *
 * Loads the bonded-device list on a work coroutine and hands the results back to the UI.
 */
suspend fun printerScanCoroutine(activity: PrinterSettingActivity) {
    val loaded = withContext(Dispatchers.IO,
        BondedDevicesLoader(activity, null) as suspend CoroutineScope.() -> List<Any?>
    )
    // Runs after returning from IO. An empty result still replaces the previous device list.
    activity.isScanning = false
    activity.devices = loaded
    activity.updateScanButton()
    if (loaded.isEmpty()) {
        activity.showSnackbar(
            "Không thấy máy in. Hãy ghép đôi máy in trong Cài đặt Bluetooth của điện thoại trước, rồi quét lại.",
            2000,
        )
    }
}
