package bluetooth;

import android.bluetooth.BluetoothDevice;

import java.util.List;

/** Listener for a Bluetooth scan for label printers. */
public interface DeviceScanListener {

    /** The scan has started. */
    void onScanStarted();

    /** Asked for each device name found; true leaves the device out of the results. */
    boolean isDeviceFiltered(String name);

    /** A device was found that was not filtered out. */
    void onDeviceFound(BluetoothDevice device);

    /** The scan ended; one "name@MAC" entry per device found. */
    void onScanFinished(List<String> list);

    /** The scan was cancelled before it ended. */
    void onScanCanceled();
}
