package app.splash

import android.content.Intent
import dt.dws.jalnetec.presentation.auth.LoginActivity
import dt.dws.jalnetec.presentation.home.HomeActivity
import dt.dws.jalnetec.presentation.splash.SplashActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * First screen choice: Home when a user and a session token are stored (the session is restored
 * from them), otherwise Login. Launched by SplashActivity in its lifecycle scope.
 */
class SplashInitTask(private val activity: SplashActivity) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val session = activity.container.session
        val loggedIn = withContext(Dispatchers.IO) {
            val token = session.prefs.readKeyValue("token")
            if (session.currentUser == null || token.isNullOrEmpty()) {
                false
            } else {
                session.token = token
                session.loggedIn = true
                true
            }
        }
        val next = if (loggedIn) HomeActivity::class.java else LoginActivity::class.java
        activity.startActivity(Intent(activity, next))
        activity.finish()
    }
}
