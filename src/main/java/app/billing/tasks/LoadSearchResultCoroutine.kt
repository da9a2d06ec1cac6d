/*
 * Fetches one customer by code from the repository on the IO dispatcher; the result may be null.
 */
package app.billing.tasks

import dt.dws.jalnetec.presentation.detail.ReadingDetailActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ReadingDetailActivity.loadSearchResultCoroutine(customerCode: String) =
    withContext(Dispatchers.IO) {
        container.customerRepository.getCustomer(customerCode)
    }
