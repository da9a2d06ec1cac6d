package app.dialog

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Replaces the items with the loaded page instead of appending. Cancellation is rethrown; any
 * other failure goes to onError.
 */
internal suspend fun listFetchContinuation(state: PagingController, count: Int) {
    try {
        val result = withContext(Dispatchers.IO) { state.loadPage(count) }
        state.items = result.first
        state.total = result.second
        state.hasMore = true
        state.onLoaded(result.first, result.second, result.first.size < result.second)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        state.onError(e)
    }
}

/**
 * Loads the first [count] items (offset 0) through the controller's loader, which returns the items
 * and the total available (the body InitialPageCoroutine runs).
 */
@Suppress("UNCHECKED_CAST")
private fun PagingController.loadPage(count: Int): Pair<List<Any?>, Int> =
    loader.invoke(0, count) as Pair<List<Any?>, Int>
