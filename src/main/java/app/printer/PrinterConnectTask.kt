package app.printer

import android.bluetooth.BluetoothSocket
import java.io.IOException

/** Kết nối tới máy in Bluetooth đã lưu. */
class PrinterConnectTask(private val session: BluetoothPrinter) {

    /**
     * Returns true only when session holds a connected socket; every exit sets a PrinterState.
     */
    fun run(): Boolean {
        val saved = session.loadSavedPrinter() ?: run {
            session.mutableState.value = PrinterState.NO_PRINTER
            return false
        }
        session.mutableState.value = PrinterState.CONNECTING
        return try {
            if (session.missingPermissions.isNotEmpty()) {
                session.mutableState.value = PrinterState.DISCONNECTED
                return false
            }
            val adapter = session.bluetoothAdapter
            if (adapter == null || !adapter.isEnabled) {
                session.mutableState.value = PrinterState.BLUETOOTH_OFF
                return false
            }
            val existing = session.socket
            // A socket that is already connected is reused without reconnecting.
            if (existing?.isConnected == true) {
                session.mutableState.value = PrinterState.CONNECTED
                return true
            }
            session.closeSocket()
            // An active discovery scan slows RFCOMM connects, so it is stopped first; failure to
            // stop is ignored.
            runCatching { adapter.cancelDiscovery() }
            val device = adapter.getRemoteDevice(saved.address)
            var sock: BluetoothSocket
            try {
                // SPP service record first; an IOException switches to the channel-1 socket below.
                sock = device.createRfcommSocketToServiceRecord(BluetoothPrinter.SERIAL_UUID)
                // Held by the session from the start, so closeSocket closes it when connect fails.
                session.socket = sock
                sock.connect()
            } catch (e: IOException) {
                session.closeSocket()
                // Dự phòng: mở socket RFCOMM kênh 1 qua reflection.
                sock = device.javaClass.getMethod("createRfcommSocket", Int::class.javaPrimitiveType)
                    .invoke(device, 1) as BluetoothSocket
                session.socket = sock
                sock.connect()
            }
            session.mutableState.value = PrinterState.CONNECTED
            true
        } catch (e: Exception) {
            // Any failure, including one from the fallback socket, closes the socket and reports
            // DISCONNECTED.
            session.closeSocket()
            session.mutableState.value = PrinterState.DISCONNECTED
            false
        }
    }
}
