/*
 * Asks for confirmation, then clears the stored token and the session's login state. It opens the
 * login screen in a fresh task and closes this activity.
 */
package app.home.tasks

import android.content.Intent
import app.dialog.DialogUtils
import dt.dws.jalnetec.presentation.auth.LoginActivity
import dt.dws.jalnetec.presentation.home.HomeActivity

internal suspend fun HomeActivity.logoutConfirmTask() {
        if (!DialogUtils.showConfirm(
            this,
            "Đăng xuất",
            "Bạn có chắc chắn muốn đăng xuất?",
            "Đăng xuất",
            true
        )
    ) return

    val session = container.session
    session.prefs.writeKeyValue("token", null)
    session.token = null
    session.loggedIn = false
    // These flags clear the task's back stack, so Back cannot return to a logged-in screen.
    startActivity(Intent(this, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    finish()
}
