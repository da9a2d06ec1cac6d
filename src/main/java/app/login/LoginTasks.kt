package app.login

import android.content.Intent
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import app.auth.LoginAction
import app.dialog.BaseActivity
import app.dialog.DialogUtils
import dt.dws.jalnetec.presentation.auth.LoginActivity
import dt.dws.jalnetec.presentation.home.HomeActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The keyboard's Done key (or Enter) on the password field submits the form. */
class EditorActionHandler(private val activity: LoginActivity) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        val enter = event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN
        if (actionId != EditorInfo.IME_ACTION_DONE && !enter) return false
        activity.submitLogin()
        return true
    }
}

/**
 * Logs in with the checked form values. When the device still holds another account's data, that
 * account is logged out first (LoginActivity.confirmSwitchAccount: backup, confirmation, forced
 * logout). On success the home screen replaces the login screen; on failure the error is shown
 * and the form can be used again.
 */
class LoginTask(
    private val activity: LoginActivity,
    private val username: String,
    private val password: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val container = activity.container
        val previous = container.session.userId
        if (previous.isNotEmpty() && !previous.equals(username, ignoreCase = true)) {
            // Declined or failed: confirmSwitchAccount has already shown why and reset the form.
            if (!LoginActivity.confirmSwitchAccount(activity)) return
        }
        activity.loading = true
        try {
            withContext(
                Dispatchers.IO,
                LoginAction(container.apiClient, username, password, null) as suspend CoroutineScope.() -> Any?
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            activity.loading = false
            DialogUtils.showError(activity, BaseActivity.errorMessage(e))
            return
        }
        activity.startActivity(Intent(activity, HomeActivity::class.java))
        activity.finish()
    }
}

/**
 * Backs up the data not yet uploaded before the user is asked to switch accounts; false when the
 * backup could not be written.
 */
class AccountSwitchBackup(private val activity: LoginActivity) : suspend (CoroutineScope) -> Boolean {
    override suspend fun invoke(scope: CoroutineScope): Boolean = try {
        activity.container.exporter.createBackup("doi_tai_khoan")
        true
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        false
    }
}

/** Tells the user, on the login screen, that the server ended the session. */
class SessionExpiredAction(private val activity: LoginActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        DialogUtils.showResultDialog(
            activity,
            "Phiên đăng nhập đã kết thúc trên thiết bị này. Vui lòng đăng nhập lại.",
            "Phiên đăng nhập đã hết hạn"
        )
    }
}
