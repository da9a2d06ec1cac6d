package app.billing.tasks

import app.printer.BluetoothPrinter
import app.printing.PrintDispatcher
import dt.dws.jalnetec.presentation.detail.BillPrintActivity

internal suspend fun BillPrintActivity.loadPrinterConfig() {
        // Both casts throw ClassCastException if the dispatcher or its routeCache has another
        // type.
        val printer = (container.printDispatcher as PrintDispatcher).routeCache as BluetoothPrinter
        printer.connect()
}
