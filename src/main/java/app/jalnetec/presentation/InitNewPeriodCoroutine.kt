/*
 * Runs the new-period flow for the activity. A Boolean check on the IO dispatcher decides whether
 * a confirmation dialog is shown, and the session user id decides whether initPeriod runs or an
 * error dialog appears.
 */
package app.jalnetec.presentation

import app.dialog.DialogUtils
import dt.dws.jalnetec.presentation.datamanagement.DataActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

/** Starts a new period, asking first when local data would be overwritten. */
internal suspend fun DataActivity.initNewPeriod() {
    try {
        // The check runs off the main thread; when it returns false, the confirmation is skipped
        // and the flow goes straight to the login test.
        val hasData = withContext(Dispatchers.IO, CountCheckCoroutine(this, null) as suspend CoroutineScope.() -> Boolean)
        if (hasData) {
            val confirmed = DialogUtils.showConfirm(
                this,
                "Khởi tạo kỳ mới",
                "Dữ liệu đường phố hiện có sẽ bị xoá để tải lại từ máy chủ.\n\nBạn có chắc chắn muốn khởi tạo không?",
                "Khởi tạo",
                true
            )
            if (!confirmed) return
        }
        // An empty user id stops the flow with an error dialog instead of calling initPeriod.
        if (container.session.getUserId().isEmpty()) {
            DialogUtils.showError(this, "Chưa đăng nhập")
        } else {
            initPeriod(false)
        }
    } finally {
        // Runs on every exit, including a refused confirmation and any thrown exception, so
        // isPending is cleared.
        isPending = false
    }
}
