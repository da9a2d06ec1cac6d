/*
 * Runs TemplateFetchTask as the withContext block on Dispatchers.IO under a progress dialog, then
 * picks the message from the returned template count.
 */
package app.settings.actions

import app.dialog.DialogUtils
import app.route.sync.TemplateFetchTask
import dt.dws.jalnetec.presentation.settings.SettingsActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Fetches the print templates from the server and shows the result either way. */
class SyncSampleCountTask(private val activity: SettingsActivity) {
    suspend fun run() {
        val progress = DialogUtils.showProgressDialog(activity, "Đang lấy mẫu in", null, "Đang tải mẫu in từ máy chủ...")
        val count = try {
            // The cast lets withContext invoke the task object directly as its suspend block and
            // yield its Int.
            withContext(Dispatchers.IO, TemplateFetchTask(activity.container.routes, null) as suspend CoroutineScope.() -> Int)
        } finally {
            progress.dismissDialog()
        }
        // A count of 0 or below picks the default-template message, while 3 gives the update
        // message with 3; both use the same title.
        val msg = if (count > 0) {
            "Đã cập nhật $count mẫu in."
        } else {
            "Máy chủ chưa cấu hình mẫu in — dùng mẫu mặc định."
        }
        DialogUtils.showResultDialog(activity, msg, "Thành công")
    }
}
