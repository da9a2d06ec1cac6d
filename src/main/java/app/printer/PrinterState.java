package app.printer;

/**
 * Connection state of the saved printer. PrinterSettingActivity.updateConnectionStatus picks its
 * labels by ordinal, so the order of the constants must not change.
 */
public enum PrinterState {
    /** No printer has been saved yet. */
    NO_PRINTER,
    /** The Bluetooth adapter is missing or switched off. */
    BLUETOOTH_OFF,
    /** A connect attempt is running. */
    CONNECTING,
    /** The socket to the saved printer is open. */
    CONNECTED,
    /** A printer is saved but no socket is open. */
    DISCONNECTED
}
