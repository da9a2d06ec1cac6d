package app.printer;

import java.util.Objects;

/**
 * A paired Bluetooth printer as the printer screens list and save it: display name and MAC address.
 * Saved under kv "savedPrinter" as {"name", "mac"}.
 */
public final class BluetoothDeviceInfo {
    public final String name;
    public final String address;

    public BluetoothDeviceInfo(String name, String address) {
        this.name = name;
        this.address = address;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof BluetoothDeviceInfo)) return false;
        BluetoothDeviceInfo that = (BluetoothDeviceInfo) other;
        return Objects.equals(name, that.name) && Objects.equals(address, that.address);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, address);
    }

    @Override
    public String toString() {
        return "BluetoothDeviceInfo(name=" + name + ", address=" + address + ")";
    }
}
