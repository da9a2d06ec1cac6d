package app.settings.actions

import dt.dws.jalnetec.presentation.settings.PrinterSettingActivity
import java.util.concurrent.CancellationException

/**
 * Action coroutine for [PrinterSettingActivity].
 *
 * Prints the sample receipt; any failure counts as an unsuccessful print.
 */
suspend fun printerSampleReceiptCoroutine(activity: PrinterSettingActivity) {
    var success = false
    try {
        // Any exception other than cancellation counts as a failed print.
        success = activity.container.printDispatcher.printTestPage()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        success = false
    }
    // The printing flag is reset after success or failure. Cancellation escapes before reaching
    // this line.
    activity.isPrinting = false
    activity.updatePrintButton()
    activity.showSnackbar(
        if (success) "Đã gửi phiếu mẫu xuống máy in" else "In thất bại — kiểm tra kết nối",
        2000,
    )
}
