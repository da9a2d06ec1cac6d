/*
 * Sends a byte array to the Bluetooth printer in chunks of at most 1024 bytes, connecting first
 * when refreshStatus reports the socket not ready, then logs the timings. Any write failure closes
 * the socket and marks the printer DISCONNECTED.
 */
package app.printer

import android.util.Log
import kotlinx.coroutines.delay

/** Gửi dữ liệu tới máy in theo từng khối. */
class PrinterWriteTask(private val printer: BluetoothPrinter, private val data: ByteArray) {

    suspend fun write(): Boolean {
        val t0 = System.nanoTime()
        val socketReady = printer.refreshStatus()
        // connect runs only when refreshStatus returns false; if it also fails, nothing is sent.
        if (!socketReady && !printer.connect()) return false
        val t1 = System.nanoTime()
        return try {
            val out = printer.socket?.outputStream ?: return false
            var offset = 0
            while (offset < data.size) {
                val len = minOf(1024, data.size - offset)
                out.write(data, offset, len)
                out.flush()
                offset += len
                // There is no pause after the last chunk, so 2500 bytes go as 1024, 1024 and 452
                // with two pauses, and the log shows khoi=3.
                if (offset < data.size) delay(80L)
            }
            runCatching {
                Log.i(
                    "MeterPrint",
                    "ket_noi=${if (socketReady) "san" else "${(t1 - t0) / 1_000_000}ms"} " +
                        "gui=${(System.nanoTime() - t1) / 1_000_000}ms bytes=${data.size} " +
                        "khoi=${(data.size + 1023) / 1024}"
                )
            }
            true
        } catch (e: Exception) {
            printer.closeSocket()
            printer.mutableState.value = PrinterState.DISCONNECTED
            false
        }
    }
}
