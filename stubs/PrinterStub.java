// Stand-in for the Bluetooth thermal receipt printer (ESC/POS over classic Bluetooth, Serial Port
// Profile) that the app prints payment notices, receipts and test pages on, which can't be had here.
// It works on Robolectric's Bluetooth shadows: one paired printer (name and MAC) appears among the
// adapter's bonded devices, the RFCOMM socket the app opens to it for the SPP service connects, and
// every byte the app writes to that socket is kept for the tests and the start command to read.
package stubs;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

/**
 * A paired ESC/POS printer on Robolectric's Bluetooth.
 *
 * <p>{@link #install} switches the default adapter on (the one {@code BluetoothManager.getAdapter()}
 * returns under Robolectric), adds the printer to {@code getBondedDevices()} with its name and bond
 * state BONDED, and hands the RFCOMM socket that {@code createRfcommSocketToServiceRecord(SPP)}
 * returns an output stream that records instead of piping. Robolectric gives every device one shared
 * socket, which is why the stub can prepare it before the app asks for it; {@code connect()} on it
 * succeeds. Robolectric resets the Bluetooth shadows between tests, so install the stub in each test
 * (after the app has started) and before the app connects.
 *
 * <p>The app only writes to the printer; it never reads, so the stub answers nothing.
 */
public final class PrinterStub {
    /** The Serial Port Profile service UUID the app connects to. */
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public final String name;
    public final String address;
    /** The paired device, as {@code BluetoothAdapter.getRemoteDevice(address)} returns it. */
    public final BluetoothDevice device;

    private final Recorder received = new Recorder();

    private PrinterStub(String name, String address, BluetoothDevice device) {
        this.name = name;
        this.address = address;
        this.device = device;
    }

    /**
     * Pairs a printer called {@code name} at MAC {@code address} (upper case, "AA:BB:CC:DD:EE:FF"),
     * keeping any device paired before, and gets its RFCOMM socket ready.
     */
    public static PrinterStub install(String name, String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ShadowBluetoothAdapter shadowAdapter = Shadow.extract(adapter);
        shadowAdapter.setEnabled(true);

        BluetoothDevice device = adapter.getRemoteDevice(address);
        ShadowBluetoothDevice shadowDevice = Shadow.extract(device);
        shadowDevice.setName(name);
        shadowDevice.setBondState(BluetoothDevice.BOND_BONDED);

        Set<BluetoothDevice> bonded = new LinkedHashSet<>();
        Set<BluetoothDevice> before = adapter.getBondedDevices();
        if (before != null) bonded.addAll(before);
        bonded.add(device);
        shadowAdapter.setBondedDevices(bonded);

        PrinterStub printer = new PrinterStub(name, address, device);
        BluetoothSocket socket;
        try {
            socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
        } catch (IOException e) {
            throw new IllegalStateException("Robolectric gave no RFCOMM socket", e);
        }
        ShadowBluetoothSocket shadowSocket = Shadow.extract(socket);
        shadowSocket.setOutputStream(printer.received);
        return printer;
    }

    /**
     * The printer is switched off and on again: the link the app holds drops (its socket reads as
     * closed), and the next connection the app opens gets a new socket, recorded as before.
     */
    public void restart() throws IOException {
        device.createRfcommSocketToServiceRecord(SPP_UUID).close();
        // Robolectric hands every device one shared socket, kept in this field until it is reset.
        ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", null);
        ShadowBluetoothSocket fresh = Shadow.extract(device.createRfcommSocketToServiceRecord(SPP_UUID));
        fresh.setOutputStream(received);
    }

    /** Every byte written to the printer so far, in order. */
    public byte[] received() {
        return received.bytes();
    }

    /**
     * The bytes received read as ISO-8859-1, one character per byte, so that the ESC/POS commands
     * and the app's plain-ASCII receipt text can be searched with {@code contains}.
     */
    public String receivedText() {
        return new String(received(), StandardCharsets.ISO_8859_1);
    }

    /**
     * What the printer put on paper so far, as text: the ESC/POS commands the app sends (ESC @,
     * ESC a/E/!, GS w/h/H/V) leave no text, its UTF-8 text stands as it is, and each raster image
     * (GS v 0) or barcode (GS k) stands as "[image]" or "[barcode CODE]".
     */
    public String paper() {
        byte[] b = received();
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        boolean image = false;
        for (int i = 0; i < b.length; i++) {
            int c = b[i] & 0xFF;
            int command = i + 1 < b.length ? b[i + 1] : -1;
            if (c == 0x1D && command == 'v') {
                // One image comes in strips: GS v 0 m xL xH yL yH, then width bytes times height rows.
                int width = at(b, i + 4) | at(b, i + 5) << 8, height = at(b, i + 6) | at(b, i + 7) << 8;
                if (!image) text.writeBytes("[image]\n".getBytes(StandardCharsets.UTF_8));
                image = true;
                i += 7 + width * height;
                continue;
            }
            image = false;
            if (c == 0x1D && command == 'k') {
                // GS k m n, then n bytes of data ("{B" and the code for CODE128).
                int n = at(b, i + 3);
                String data = new String(b, Math.min(i + 4, b.length), Math.max(0, Math.min(n, b.length - i - 4)), StandardCharsets.UTF_8);
                text.writeBytes(("[barcode " + data.replace("{B", "") + "]").getBytes(StandardCharsets.UTF_8));
                i += 3 + n;
            } else if (c == 0x1B) {
                i += command == '@' ? 1 : 2;
            } else if (c == 0x1D) {
                i += 2;
            } else if (c == '\n' || c >= 0x20) {
                text.write(c);
            }
        }
        return text.toString(StandardCharsets.UTF_8);
    }

    private static int at(byte[] b, int i) {
        return i < b.length ? b[i] & 0xFF : 0;
    }

    /** Forgets what was received (a new paper roll). */
    public void clear() {
        received.clear();
    }

    /**
     * Waits until at least {@code count} bytes arrived or {@code timeoutMs} passed; the app writes
     * from a background thread. Returns whether they arrived.
     */
    public boolean awaitBytes(int count, long timeoutMs) throws InterruptedException {
        return received.await(count, timeoutMs);
    }

    /** The socket's output stream: records every write; flush and close do nothing. */
    private static final class Recorder extends PipedOutputStream {
        private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        @Override
        public synchronized void write(int b) {
            buffer.write(b);
            notifyAll();
        }

        @Override
        public synchronized void write(byte[] b, int off, int len) {
            buffer.write(b, off, len);
            notifyAll();
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }

        synchronized byte[] bytes() {
            return buffer.toByteArray();
        }

        synchronized void clear() {
            buffer.reset();
        }

        synchronized boolean await(int count, long timeoutMs) throws InterruptedException {
            long end = System.currentTimeMillis() + timeoutMs;
            while (buffer.size() < count) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) return false;
                wait(left);
            }
            return true;
        }
    }
}
