/*
 * Drives the login screen. onCreate binds the inflated layout into a LoginBinding, sets up the
 * username and password fields, the button and the keyboard action, and fills in the current
 * user's manv. submitLogin checks both fields and launches LoginTask on the lifecycle scope. The
 * suspend helper confirmSwitchAccount runs a logout on the IO dispatcher; when unsent data blocks
 * it, it backs that data up, asks the user and retries with a forced logout. All paths share the
 * loading flag, which may only be set after binding is assigned.
 */
package dt.dws.jalnetec.presentation.auth

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import app.auth.LogoutAction
import app.database.ValueMapper
import app.dialog.BaseActivity
import app.dialog.DialogUtils
import app.dialog.MultiViewBinding
import app.handlers.ClickHandler
import app.login.EditorActionHandler
import app.handlers.FormFieldUtils
import app.login.LoginTask
import app.login.SessionExpiredAction
import app.login.AccountSwitchBackup
import app.error.PendingUploadException
import app.route.TextFieldBinding
import dt.dws.jalnetec.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

class LoginActivity : BaseActivity() {

    /**
     * Assigned in onCreate only after every required child view is found; reading it earlier,
     * including through the loading setter, throws UninitializedPropertyAccessException.
     */
    lateinit var binding: LoginBinding
    var loading = false
        set(value) {
            field = value
            // Every assignment redraws the button, even when the value is unchanged, so callers
            // set it around each blocking step.
            FormFieldUtils.setButtonLoading(binding.buttons, value, "Đăng nhập")
        }

    public override fun isCoroutinesEnabled() = false

    companion object {
        // Logs out; if unsent data blocks it, backs the data up, asks, then forces the logout.
        suspend fun confirmSwitchAccount(activity: LoginActivity): Boolean {
            activity.loading = true
            try {
                val apiClient = activity.container.apiClient
                // A non-forced logout refuses with PendingUploadException while unsent data
                // remains, which leads to the backup-and-confirm path below.
                withContext(Dispatchers.IO, LogoutAction(apiClient, false, null) as suspend CoroutineScope.() -> Any?)
                return true
            } catch (e: PendingUploadException) {
                activity.loading = false
                DialogUtils.showError(activity, e.message ?: "Còn dữ liệu chưa upload")
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                activity.loading = false
                DialogUtils.showError(activity, BaseActivity.errorMessage(e))
                return false
            }
            // Reached only when the first logout threw PendingUploadException; every other path
            // has already returned or rethrown. The unsent data is backed up before asking the
            // user.
            activity.loading = true
            // The Boolean result only picks which message the dialog shows; the flow goes on
            // whether the backup worked or not.
            val backedUp = withContext(Dispatchers.IO, AccountSwitchBackup(activity))
            activity.loading = false
            val summary = if (backedUp) {
                "Dữ liệu chưa upload đã được sao lưu vào thư mục Download/WATERCO_GhiChiSo. Tiếp tục sẽ XOÁ dữ liệu trên máy."
            } else {
                "KHÔNG sao lưu được dữ liệu chưa upload. Tiếp tục sẽ XOÁ dữ liệu trên máy."
            }
            // Declining returns false with loading already cleared.
            if (!DialogUtils.showConfirm(
                    activity,
                    message = summary,
                    title = "Vẫn đổi tài khoản?",
                    confirmText = "Vẫn đổi",
                    destructive = true
                )) {
                return false
            }
            activity.loading = true
            try {
                val apiClient = activity.container.apiClient
                // Same call as the first attempt, but with true as the second argument. Any
                // failure here, PendingUploadException included, lands in the Throwable branch.
                withContext(Dispatchers.IO, LogoutAction(apiClient, true, null) as suspend CoroutineScope.() -> Any?)
                // On both success paths loading is left true, so the button stays busy for
                // whatever the caller does next.
                return true
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                activity.loading = false
                DialogUtils.showError(activity, BaseActivity.errorMessage(e))
                return false
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = layoutInflater.inflate(R.layout.activity_login, null, false)
        // missingId is moved forward before each lookup, so the exception below names the view
        // that was absent. Example: if buttons and password are found but username is null,
        // missingId is left at field_username.
        var missingId = R.id.login_button_section
        val buttonsView = ViewBindings.findChildViewById<View>(root, R.id.login_button_section)
        if (buttonsView != null) {
            val buttons = MultiViewBinding.bindButtonAndIndicator(buttonsView)
            missingId = R.id.field_password
            val passwordView = ViewBindings.findChildViewById<View>(root, R.id.field_password)
            if (passwordView != null) {
                val passwordField = TextFieldBinding.bind(passwordView)
                missingId = R.id.field_username
                val usernameView = ViewBindings.findChildViewById<View>(root, R.id.field_username)
                if (usernameView != null) {
                    val usernameField = TextFieldBinding.bind(usernameView)
                    missingId = R.id.version_text
                    val versionView = ViewBindings.findChildViewById<TextView>(root, R.id.version_text)
                    if (versionView != null) {
                        // The cast requires the layout's root to be a ScrollView; any other root
                        // type throws ClassCastException.
                        val scrollView = root as ScrollView
                        binding = LoginBinding(scrollView, buttons, passwordField, usernameField, versionView)
                        setContentView(scrollView)
                        FormFieldUtils.setupField(binding.username, "Tài khoản", "Nhập tài khoản", R.drawable.ic_user)
                        FormFieldUtils.setupField(binding.password, "Mật khẩu", "Nhập mật khẩu", R.drawable.ic_lock)
                        FormFieldUtils.setupPasswordToggle(binding.password, ValueMapper(1))
                        // Makes the keyboard emit the done action, which EditorActionHandler
                        // receives for this activity.
                        binding.password.input.imeOptions = EditorInfo.IME_ACTION_DONE
                        binding.password.input.setOnEditorActionListener(
                            EditorActionHandler(this)
                        )
                        val lastUsername = container.session.currentUser?.manv
                        // Filled in only when the session has a current user whose manv is
                        // non-empty.
                        if (!lastUsername.isNullOrEmpty()) {
                            binding.username.input.setText(lastUsername)
                        }
                        FormFieldUtils.setupButton(binding.buttons, "Đăng nhập", R.drawable.ic_login)
                        (binding.buttons.secondary as View).setOnClickListener(
                            ClickHandler(0, this)
                        )
                        binding.version.text = "Phiên bản 3.43.37 (88)"
                        // The savedInstanceState check keeps the session-expired action from
                        // running again when the activity is recreated, because the intent extra
                        // survives recreation.
                        if (savedInstanceState == null && intent.getBooleanExtra("sessionExpired", false)) {
                            launchInScope(SessionExpiredAction(this))
                        }
                        return
                    }
                }
            }
        }
        // Reached only when one of the four findChildViewById calls returns null.
        throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(missingId))
    }

    fun submitLogin() {
        // Taps are ignored while a login or logout is in progress.
        if (loading) {
            return
        }
        // Username uses isNullOrBlank but password uses isNullOrEmpty, so a whitespace-only
        // password passes and a whitespace-only username does not. Both fields are checked before
        // returning, so both errors can show at once.
        val usernameError = if (binding.username.input.text.isNullOrBlank()) "Vui lòng nhập tài khoản" else null
        val passwordError = if (binding.password.input.text.isNullOrEmpty()) "Vui lòng nhập mật khẩu" else null
        if (usernameError != null) {
            binding.username.layout.error = usernameError
        } else {
            binding.username.layout.error = null
            // Resets both the error text and isErrorEnabled, so no trace of an earlier error is
            // left.
            binding.username.layout.isErrorEnabled = false
        }
        if (passwordError != null) {
            binding.password.layout.error = passwordError
        } else {
            binding.password.layout.error = null
            binding.password.layout.isErrorEnabled = false
        }
        if (usernameError != null || passwordError != null) {
            return
        }
        // Username is trimmed but password is sent as typed: " abc " logs in as "abc", while
        // spaces in the password are kept.
        val username = binding.username.input.text.toString().trim()
        val password = binding.password.input.text.toString()
        // LoginTask runs as the coroutine body on lifecycleScope, so it is cancelled when the
        // activity is destroyed.
        lifecycleScope.launch(block = LoginTask(this, username, password))
    }


}
