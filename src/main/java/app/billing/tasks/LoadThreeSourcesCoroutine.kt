/*
 * Starts the customer, neighbor and draft loads at once, waits for all three, and returns them as
 * a Triple in that order.
 */
package app.billing.tasks

import dt.dws.jalnetec.presentation.detail.ReadingDetailActivity
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

internal suspend fun ReadingDetailActivity.loadThreeSourcesCoroutine(
    customerCode: String
) = coroutineScope {

    val customerDeferred = async {
        loadSearchResultCoroutine(customerCode)
    }

    val neighborsDeferred = async {
        loadNeighborsCoroutine(customerCode)
    }

    val draftDeferred = async {
        loadSavedDraftCoroutine(customerCode)
    }

    // Awaiting one after another still lets all three run; a failure in any cancels the rest and
    // propagates.
    val customer = customerDeferred.await()
    val neighbors = neighborsDeferred.await()
    val draft = draftDeferred.await()

    Triple(customer, neighbors, draft)
}
