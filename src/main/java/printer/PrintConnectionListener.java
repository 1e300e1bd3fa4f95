package printer;

/**
 * Listener for the label printer's Bluetooth connection and state reports. Screens register it
 * through BluetoothHelper; the printer SDK (VsonPtBlue) calls it as the connection goes through
 * its steps.
 */
public interface PrintConnectionListener {

    /** Connecting to the device has started. */
    void onScanStarted();

    /** The connection attempt is under way. */
    void onConnecting();

    /** Connected to the printer with this MAC address. */
    void onConnected(String mac);

    /** The connection attempt stopped without a connection (connect failed). */
    void onStopped();

    /** An open connection was closed by the printer or broke. */
    void onConnectClosed();

    /** The printer was disconnected on request. */
    void onDisconnected();

    /** The printer reports a state code. */
    void onStateChanged(int state);

    /** The printer's power switched on (true) or off. */
    void onPowerActiveChanged(boolean power);

    /** The phone's Bluetooth was opened (true) or closed. */
    void onBluetoothStateChanged(boolean opened);

    /** Paper is loaded (true) or out. */
    void onPaperChanged(boolean papering);

    /** Battery report: whether on external power, and the level in percent. */
    void onElectricityChanged(boolean power, int electricity);

    /** Printing progress: rows sent out of the total. */
    void onPrintProgress(int total, int progress);
}
