package app.settings.actions

import android.app.Activity
import android.content.Intent
import app.backup.export.changePhone
import app.dialog.BaseActivity
import app.dialog.DialogUtils
import dt.dws.jalnetec.presentation.settings.ChangePhoneActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

/**
 * Action coroutine for [ChangePhoneActivity].
 *
 * Sends the new phone number, shows the error if it fails, otherwise
 * returns a result message to the caller and closes the screen.
 */
suspend fun changePhoneCoroutine(activity: ChangePhoneActivity, phone: String) {
    val token = activity.container.session.getCurrentUser()?.token
    // Without a token nothing is sent and loading is never switched on.
    if (token.isNullOrEmpty()) {
        DialogUtils.showError(activity, "Chưa đăng nhập")
        return
    }
    activity.setLoading(true)
    try {
        val accountService = activity.container.accountService
        withContext(Dispatchers.IO) {
            changePhone(accountService, phone)
        }
    } catch (e: CancellationException) {
        // Rethrown so cancellation stops the coroutine rather than showing an error.
        throw e
    } catch (e: Throwable) {
        activity.setLoading(false)
        val message = BaseActivity.errorMessage(e)
        DialogUtils.showError(activity, message)
        return
    }
    activity.setLoading(false)
    // The caller reads the text from "a_settings_message". Unlike the password change, the session
    // is kept.
    activity.setResult(
        Activity.RESULT_OK,
        Intent().putExtra("a_settings_message", "Đổi số điện thoại thành công!"),
    )
    activity.finish()
}
