package app.printer

import android.bluetooth.BluetoothSocket
import java.io.IOException

/** Kết nối tới máy in Bluetooth đã lưu. */
class PrinterConnectTask(private val printer: BluetoothPrinter) {

    /**
     * Returns true only when printer holds a connected socket; every exit sets a PrinterState.
     */
    fun run(): Boolean {
        val saved = printer.loadSavedPrinter() ?: run {
            printer.mutableState.value = PrinterState.NO_PRINTER
            return false
        }
        printer.mutableState.value = PrinterState.CONNECTING
        return try {
            if (printer.missingPermissions.isNotEmpty()) {
                printer.mutableState.value = PrinterState.DISCONNECTED
                return false
            }
            val adapter = printer.bluetoothAdapter
            if (adapter == null || !adapter.isEnabled) {
                printer.mutableState.value = PrinterState.BLUETOOTH_OFF
                return false
            }
            val existing = printer.socket
            // A socket that is already connected is reused without reconnecting.
            if (existing?.isConnected == true) {
                printer.mutableState.value = PrinterState.CONNECTED
                return true
            }
            printer.closeSocket()
            // An active discovery scan slows RFCOMM connects, so it is stopped first; failure to
            // stop is ignored.
            runCatching { adapter.cancelDiscovery() }
            val device = adapter.getRemoteDevice(saved.address)
            var sock: BluetoothSocket
            try {
                // SPP service record first; an IOException switches to the channel-1 socket below.
                sock = device.createRfcommSocketToServiceRecord(BluetoothPrinter.SERIAL_UUID)
                // Held by the printer from the start, so closeSocket closes it when connect fails.
                printer.socket = sock
                sock.connect()
            } catch (e: IOException) {
                printer.closeSocket()
                // Dự phòng: mở socket RFCOMM kênh 1 qua reflection.
                sock = device.javaClass.getMethod("createRfcommSocket", Int::class.javaPrimitiveType)
                    .invoke(device, 1) as BluetoothSocket
                printer.socket = sock
                sock.connect()
            }
            printer.mutableState.value = PrinterState.CONNECTED
            true
        } catch (e: Exception) {
            // Any failure, including one from the fallback socket, closes the socket and reports
            // DISCONNECTED.
            printer.closeSocket()
            printer.mutableState.value = PrinterState.DISCONNECTED
            false
        }
    }
}
