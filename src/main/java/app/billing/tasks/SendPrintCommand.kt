/*
 * Sends a print of the current bill through the printer dispatcher, keeps the returned bill in the
 * activity and the customer cache, and re-renders it. The loading flag stops a second send from
 * starting while one runs.
 */
package app.billing.tasks

import android.app.Activity
import app.dialog.BaseActivity
import app.dialog.DialogUtils
import app.meterreading.PrintType
import dt.dws.jalnetec.presentation.detail.BillPrintActivity
import java.util.concurrent.CancellationException

internal suspend fun BillPrintActivity.sendPrintCommand(type: PrintType) {
    if (loading) return
    val current = bill ?: return

    loading = true

    try {
        bill = container.printDispatcher
            .printReceipt(current, type)
        bill?.let { CustomerCache.updateCustomer(it) }
        renderBill()
        BaseActivity.showCenterNotice(this, "Đã gửi lệnh in")
        setResult(Activity.RESULT_OK)
    } catch (ex: CancellationException) {
        throw ex
    } catch (ex: Exception) {
        DialogUtils.showError(this, BaseActivity.errorMessage(ex), "Thông báo")
    } finally {
        loading = false
    }
}
