/*
 * Loads a customer by id and stores it with its print permission on the print screen. It then runs
 * the IO-bound customer task only if the customer exists, and calls finishPrint whether or not the
 * customer was found.
 */
package app.billing.tasks

import app.meterreading.PrintPermission
import dt.dws.jalnetec.presentation.detail.BillPrintActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class BillDataLoader(
    private val activity: BillPrintActivity,
    private val customerId: String,
) {
    suspend operator fun invoke() {
        val customer = activity.container.customerRepository.getCustomer(customerId)
        activity.customer = customer
        // A missing customer gets PrintPermission.NONE.
        activity.permission = customer?.let {
            activity.container.printDispatcher.loadBillPrint(it)
        } ?: PrintPermission.NONE
        if (customer != null) {
            withContext(Dispatchers.IO) {
                BillCustomerIoTask(activity, customer)()
            }
        }
        activity.finishPrint()
    }
}
