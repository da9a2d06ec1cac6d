/*
 * Forwards each printer state value to an event handler bound to the print screen, and suspends
 * while collecting.
 */
package app.billing.tasks

import app.jalnetec.presentation.ActivityEventHandler
import dt.dws.jalnetec.presentation.detail.BillPrintActivity

internal class PrinterReadyWaiter(private val activity: BillPrintActivity) {
    suspend operator fun invoke() {
        activity.container.printDispatcher.printer.state.collect(ActivityEventHandler(1, activity))
    }
}
