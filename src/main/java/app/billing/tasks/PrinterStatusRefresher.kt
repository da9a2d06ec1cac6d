package app.billing.tasks

import dt.dws.jalnetec.presentation.detail.BillPrintActivity

internal class PrinterStatusRefresher(private val activity: BillPrintActivity) {
    suspend operator fun invoke() {
        // Same call as PrinterStatusLoader; the status is refreshed, not read.
        activity.container.printDispatcher.printer.refreshStatus()
    }
}
