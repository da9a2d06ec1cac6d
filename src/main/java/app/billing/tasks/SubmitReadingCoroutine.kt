/*
 * Restores the draft for code, first fetching and binding neighbors only when none were passed in.
 */
package app.billing.tasks

import app.meterreading.Neighbors
import dt.dws.jalnetec.presentation.detail.ReadingDetailActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ReadingDetailActivity.submitReadingCoroutine(
    currentNeighbors: Neighbors?,
    code: String,
    manual: Boolean
) {
    if (currentNeighbors == null) {
        neighbors = withContext(Dispatchers.IO) {
            findAdjacentCustomersCoroutine(
                orderedIds,
                code,
                container.customerRepository
            )
        }
        bindNeighbors()
    }

    // The draft is read on every call, after any neighbor lookup finishes rather than alongside
    // it.
    val draft = withContext(Dispatchers.IO) {
        loadDraftCoroutine(
            container.customerRepository,
            code
        )
    }

    restoreDraft(code, draft, manual)
}
