/*
 * Finds the customers next to currentId within orderedIds on the IO dispatcher and returns that
 * result unchanged.
 */
package app.billing.tasks

import dt.dws.jalnetec.presentation.detail.ReadingDetailActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ReadingDetailActivity.loadNeighborsCoroutine(currentId: String) =
    withContext(Dispatchers.IO) {
        findAdjacentCustomersCoroutine(
            orderedIds,
            currentId,
            container.customerRepository
        )
    }
