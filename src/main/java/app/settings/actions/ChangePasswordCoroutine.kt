/*
 * Runs the change-password flow for the screen. It checks for a stored token, sends the new
 * password off the main thread, and on success shows a dialog, wipes the session and restarts at
 * login. The loading indicator is switched on before the request and off on both the failure and
 * the success path.
 */
package app.settings.actions

import android.content.Intent
import app.backup.export.changePassword
import app.dialog.BaseActivity
import app.dialog.DialogUtils
import dt.dws.jalnetec.presentation.auth.LoginActivity
import dt.dws.jalnetec.presentation.settings.ChangePasswordActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

/**
 * Action coroutine for [ChangePasswordActivity].
 *
 * Sends the password typed into the form, shows the error or the success dialog,
 * then clears the stored session and goes back to [LoginActivity].
 */
suspend fun changePasswordCoroutine(activity: ChangePasswordActivity) {
    val token = activity.container.session.getCurrentUser()?.token
    // A null or empty token ends the flow with an error dialog before any loading state is set or
    // any request is sent.
    if (token.isNullOrEmpty()) {
        DialogUtils.showError(activity, "Chưa đăng nhập")
        return
    }
    activity.setLoading(true)
    try {
        val accountService = activity.container.accountService
        val newPassword = activity.binding.newPassword.input.text.toString()
        // The request runs on the IO dispatcher. Execution then resumes in the caller's context
        // for the UI updates that follow.
        withContext(Dispatchers.IO) {
            changePassword(accountService, newPassword)
        }
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the coroutine stops, instead of being shown as an error
        // dialog.
        throw e
    } catch (e: Throwable) {
        activity.setLoading(false)
        val message = BaseActivity.errorMessage(e)
        DialogUtils.showError(activity, message)
        // Returning here leaves the session and screen untouched, so the user can try again.
        return
    }
    activity.setLoading(false)
    DialogUtils.showResultDialog(
        activity,
        msg = "Đổi mật khẩu thành công! Vui lòng đăng nhập lại.",
        type = "Thành công",
    )
    // Clear token cũ & yêu cầu login lại
    val session = activity.container.session
    // The token is cleared both in stored preferences and in memory, along with the cached user
    // and the logged-in flag, so neither a restart nor the live session still counts as signed in.
    session.prefs.writeKeyValue("token", null)
    session.token = null
    session.cachedUser = null
    session.loggedIn = false
    // CLEAR_TASK combined with NEW_TASK removes the existing back stack, so pressing back from
    // login cannot return to the settings screens.
    val intent = Intent(activity, LoginActivity::class.java)
        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
    activity.startActivity(intent)
    activity.finish()
}
