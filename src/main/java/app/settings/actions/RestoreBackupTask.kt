/*
 * Asks for confirmation, then restores from the chosen backup on Dispatchers.IO behind a progress
 * dialog and reports how many customers came back.
 */
package app.settings.actions

import app.backup.export.restoreBackup
import app.dialog.DialogUtils
import android.net.Uri
import dt.dws.jalnetec.presentation.settings.SettingsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RestoreBackupTask(private val activity: SettingsActivity, private val backupUri: Uri) {

    suspend fun run() {
        val ok = DialogUtils.showConfirm(activity, title = "Khôi phục dữ liệu", message = "Nạp lại dữ liệu khách hàng từ file backup đã chọn?\n\nKhách hàng trên máy đang có dữ liệu mới hơn sẽ được giữ nguyên.", confirmText = "Khôi phục")
        // Declining returns before any dialog or IO work.
        if (!ok) return

        val progress = DialogUtils.showProgressDialog(activity, "Đang khôi phục dữ liệu", null, "Đang đọc file backup...")
        val count = try {
            // The URI is passed in its string form, and the returned count fills the success
            // message.
            withContext(Dispatchers.IO) { restoreBackup(activity.container.exporter, backupUri.toString()) }
        } finally {
            // Runs even when the restore throws; the exception then propagates and no result
            // dialog appears.
            progress.dismissDialog()
        }
        DialogUtils.showResultDialog(activity, "Đã khôi phục $count khách hàng.", "Thành công")
    }
}
