package app.billing.tasks

import app.printer.BluetoothPrinter
import dt.dws.jalnetec.presentation.detail.BillPrintActivity

internal suspend fun BillPrintActivity.connectSavedPrinter() {
    // Connects the dispatcher's printer; the state flow reports the outcome.
    val printer: BluetoothPrinter = container.printDispatcher.printer
    printer.connect()
}
