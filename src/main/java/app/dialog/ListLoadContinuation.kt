package app.dialog

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Appends the loaded page to the current items and reports whether more remain. Example: 20 held +
 * 20 loaded = 40 < total 50, so more remain.
 */
internal suspend fun listLoadContinuation(state: PagingController, offset: Int) {
    try {
        val result = withContext(Dispatchers.IO) { state.loadPage(offset) }
        val merged = state.items + result.first
        state.items = merged
        state.total = result.second
        state.onLoaded(merged, result.second, merged.size < result.second)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        state.onError(e)
    } finally {
        // Runs on success, failure and cancellation, so a new load can always start.
        state.isLoading = false
    }
}

/**
 * Loads the next 20 items from [offset] through the controller's loader, which returns the items
 * and the total available (the body PageLoadCoroutine runs).
 */
@Suppress("UNCHECKED_CAST")
private fun PagingController.loadPage(offset: Int): Pair<List<Any?>, Int> =
    loader.invoke(offset, 20) as Pair<List<Any?>, Int>
