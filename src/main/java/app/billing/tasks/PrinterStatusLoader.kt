/*
 * Asks the print dispatcher's printer to refresh its status, and returns nothing.
 */
package app.billing.tasks

import dt.dws.jalnetec.presentation.detail.BillPrintActivity

internal class PrinterStatusLoader(private val activity: BillPrintActivity) {
    suspend operator fun invoke() {
        activity.container.printDispatcher.printer.refreshStatus()
    }
}
