/*
 * Runs block and shows any failure in an error dialog, rethrowing cancellation so that it still
 * stops the coroutine.
 */
package app.dialog

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.safeCallContinuation(host: BaseActivity, block: suspend CoroutineScope.() -> Unit) {
    try {
        block()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        DialogUtils.showError(host, BaseActivity.errorMessage(e))
    }
}
