package app.settings.actions

import app.backup.export.exportBackup
import app.dialog.DialogUtils
import dt.dws.jalnetec.presentation.settings.SettingsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Background task: exports a backup into the Download folder.
 * The export runs on Dispatchers.IO, off the main thread.
 */
class ExportBackupTask(private val activity: SettingsActivity) {

    suspend fun run() {
        val progress = DialogUtils.showProgressDialog(activity, "Đang sao lưu dữ liệu", "Xuất ra thư mục Download/WATERCO_GhiChiSo", "Đang đóng gói dữ liệu...")
        // The finally block dismisses the dialog even when the export throws. The exception then
        // propagates, so no result dialog is shown.
        val uri = try {
            withContext(Dispatchers.IO) {
                exportBackup(activity.container.exporter, "thu_cong")
            }
        } finally {
            progress.dismissDialog()
        }
        // uri is whatever exportBackup returned, shown as text.
        DialogUtils.showResultDialog(activity, "Đã lưu: $uri", "Thành công")
    }
}
