package app.billing.tasks

import dt.dws.jalnetec.presentation.detail.BillPrintActivity

internal class PrinterConfigRefresher(private val activity: BillPrintActivity) {
    suspend operator fun invoke() {
        // Same call as PrinterConfigLoader; the status is refreshed, not read.
        activity.container.printDispatcher.printer.refreshStatus()
    }
}
