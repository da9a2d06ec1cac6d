package app.printer

import kotlinx.coroutines.flow.StateFlow

/**
 * The printer link the printer screens drive; [BluetoothPrinter] implements it over classic SPP.
 */
interface PrinterConnection {
    /** Current state of the saved printer; every connect, write and refresh updates it. */
    val state: StateFlow<PrinterState>

    /** Re-reads the saved printer, the adapter and the socket; true when the socket is open. */
    fun refreshStatus(): Boolean

    /** Connects to the saved printer on the IO dispatcher; true when a socket is open afterwards. */
    suspend fun connect(): Boolean

    /** Sends [data] to the printer, connecting first when needed; true when all bytes were written. */
    suspend fun writeToPrinter(data: ByteArray): Boolean
}
