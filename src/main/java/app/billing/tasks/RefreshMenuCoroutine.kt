package app.billing.tasks

import app.customer.Bill
import dt.dws.jalnetec.presentation.detail.ReadingDetailActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ReadingDetailActivity.refreshMenuCoroutine(bill: Bill) {

    val result = runCatching {
        val dispatcher = container.printDispatcher
        withContext(Dispatchers.IO) {
            dispatcher.loadBillPrint(bill)
        }
    }

    // Menu is rebuilt only if resolving print flags succeeded; any failure leaves it unchanged.
    if (result.isSuccess) {
        invalidateOptionsMenu()
    }
}
