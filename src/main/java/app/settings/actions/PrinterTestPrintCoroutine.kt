package app.settings.actions

import dt.dws.jalnetec.presentation.settings.PrinterSettingActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Action coroutine for [PrinterSettingActivity].
 *
 * If the printer is connected, sends a hard-coded ESC/POS sample on a work coroutine.
 */
suspend fun printerTestPrintCoroutine(activity: PrinterSettingActivity) {
    val success = activity.printerManager.run {
        // If refreshStatus reports no connection, nothing is sent and the result is false.
        if (!refreshStatus()) return@run false
        val prefix = byteArrayOf(
            0x1B, 0x40,       // ESC @  (init)
            0x1B, 0x21, 0x30, // ESC ! Double-height + double-width
        )
        val body = "ACME - In thu OK\n\n\n".toByteArray(Charsets.UTF_8)
        val suffix = byteArrayOf(
            0x1B, 0x21, 0x00, // ESC ! Normal
        )
        // 5 prefix bytes, 19 text bytes and 3 reset bytes make 27 bytes. The reset keeps later
        // prints at normal size.
        val data = prefix + body + suffix
        withContext(Dispatchers.IO) {
            writeToPrinter(data)
        }
    }
    activity.showSnackbar(if (success) "Đã gửi lệnh in thử" else "Chưa kết nối được máy in", 2000)
}
