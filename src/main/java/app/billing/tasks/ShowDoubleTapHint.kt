/*
 * Shows a fixed result dialog with a message and a title.
 */
package app.billing.tasks

import app.dialog.DialogUtils
import dt.dws.jalnetec.presentation.detail.BillPrintActivity

internal suspend fun BillPrintActivity.showDoubleTapHint() {
    DialogUtils.showResultDialog(
        this,
        "Vui lòng bấm chậm lại",
        "Thông báo"
    )
}
