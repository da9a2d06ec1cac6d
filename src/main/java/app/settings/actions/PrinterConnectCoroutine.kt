package app.settings.actions

import app.printer.BluetoothDeviceInfo
import dt.dws.jalnetec.presentation.settings.PrinterSettingActivity

/**
 * Action coroutine for [PrinterSettingActivity].
 *
 * Connects to the printer and shows the resulting status for the given device.
 */
suspend fun printerConnectCoroutine(activity: PrinterSettingActivity, device: BluetoothDeviceInfo) {
    // connect() takes no device. The name only labels the message, even when connecting fails.
    val result = if (activity.printerManager.connect()) {
        "Đã kết nối: ${device.name}"
    } else {
        "Đã lưu ${device.name} nhưng kết nối thất bại"
    }
    activity.showSnackbar(result, 2000)
}
