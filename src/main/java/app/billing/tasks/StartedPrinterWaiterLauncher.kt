/*
 * Runs the printer-state collector only while the print screen is at least started, cancels it
 * when stopped and restarts it on return.
 */
package app.billing.tasks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import dt.dws.jalnetec.presentation.detail.BillPrintActivity

internal class StartedPrinterWaiterLauncher(private val activity: BillPrintActivity) {
    suspend operator fun invoke() {
        val waiter = PrinterReadyWaiter(activity)
        activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
            waiter()
        }
    }
}
