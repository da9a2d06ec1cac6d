package app.billing.tasks

import app.customer.Bill
import dt.dws.jalnetec.presentation.detail.BillPrintActivity

/**
 * The blocking part of opening the print screen for a customer that was found; BillDataLoader runs
 * it on the IO dispatcher. Loads the bill data and the M3DM and DMNK coefficients
 * ([BillPrintLoader]), then makes the customer the bill the print buttons print.
 */
internal class BillCustomerIoTask(
    private val activity: BillPrintActivity,
    private val customer: Bill,
) {
    operator fun invoke() {
        // BillPrintLoader never suspends, so its body runs here directly.
        BillPrintLoader(activity, customer, null).invokeSuspend(Unit)
        activity.bill = customer
    }
}
