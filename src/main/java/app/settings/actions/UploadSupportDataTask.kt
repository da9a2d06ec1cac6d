/*
 * Checks for a session token, marks the activity busy through uploadInProgress and the button's
 * loading state, and runs BackupZipTask on Dispatchers.IO under a progress dialog. A failure
 * becomes a message from BaseActivity.errorMessage and is shown only after cleanup, while
 * cancellation dismisses the dialog and is rethrown.
 */
package app.settings.actions

import app.backup.export.BackupZipTask
import app.dialog.BaseActivity
import app.dialog.DialogUtils
import app.dialog.MultiViewBinding
import app.handlers.FormFieldUtils
import dt.dws.jalnetec.presentation.settings.SupportUploadActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Packages support data and sends it to the server, then shows the outcome. */
class UploadSupportDataTask(private val activity: SupportUploadActivity) {
    suspend fun run() {
        val token = activity.container.session.getCurrentUser()?.token.orEmpty()
        // A missing user, a null token or an empty token all stop here before any state changes.
        if (token.isEmpty()) { DialogUtils.showError(activity, "Chưa đăng nhập"); return }
        activity.uploadInProgress = true
        FormFieldUtils.setButtonLoading(activity.binding.state as MultiViewBinding, true, "Gửi dữ liệu hỗ trợ")
        val progress = DialogUtils.showProgressDialog(activity, "Đang gửi dữ liệu hỗ trợ", "Đóng gói & gửi lên máy chủ", "Đang đóng gói và gửi lên máy chủ...")
        val error = try {
            withContext(Dispatchers.IO) { BackupZipTask(activity.container.accountService).run() }
            null
        } catch (ce: CancellationException) {
            progress.dismissDialog()
            throw ce  // propagate cancellation without invoking error callbacks
        } catch (e: Throwable) {
            BaseActivity.errorMessage(e)
        }
        progress.dismissDialog()
        activity.uploadInProgress = false
        FormFieldUtils.setButtonLoading(activity.binding.state as MultiViewBinding, false, "Gửi dữ liệu hỗ trợ")
        if (error != null) DialogUtils.showError(activity, error) else DialogUtils.showResultDialog(activity, "Gửi dữ liệu hỗ trợ thành công!", "Thành công")
    }
}
