/*
 * Reads the saved draft for customerCode from the customer repository on the IO dispatcher and
 * returns it.
 */
package app.billing.tasks

import dt.dws.jalnetec.presentation.detail.ReadingDetailActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ReadingDetailActivity.loadSavedDraftCoroutine(customerCode: String) =
    withContext(Dispatchers.IO) {
        loadDraftCoroutine(
            container.customerRepository,
            customerCode
        )
    }
