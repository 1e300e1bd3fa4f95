// Stand-in for the VSON label-printer SDK's com.vson.ptlib.printer.VsonPtBlue.
package com.vson.ptlib.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import bluetooth.DeviceScanListener;
import printer.PrintCallback;
import printer.PrintConnectionListener;
import printer.PrintReadyCallback;

/**
 * The Bluetooth label printer. There is no printer here, so this stand-in plays one: connecting to
 * a MAC succeeds, a scan reports the phone's paired devices, and a print job is kept (its rows, and
 * the picture they make, readable through getLastPrintedBitmap()) and logged. All callbacks run on
 * the main thread.
 */
public class VsonPtBlue {
    private static final String TAG = "VsonPtBlue";
    /** Firmware version the played printer reports. */
    private static final int FIRMWARE_VERSION = 1;
    /** Battery level the played printer reports, in percent. */
    private static final int BATTERY_LEVEL = 100;

    private static VsonPtBlue instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<PrintConnectionListener> listeners = new CopyOnWriteArrayList<>();
    private byte[][] lastRows;
    private byte[] lastFeed;
    private int lastCopies;
    private int printCount;

    private VsonPtBlue() {
    }

    /** The printer (obfuscated VsonPtBlue.U()). */
    public static synchronized VsonPtBlue getInstance() {
        if (instance == null) {
            instance = new VsonPtBlue();
        }
        return instance;
    }

    public void addConnectionListener(PrintConnectionListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeConnectionListener(PrintConnectionListener listener) {
        listeners.remove(listener);
    }

    public boolean isConnected() {
        return VsonPtConfig.connectedMac != null;
    }

    /** Reports the phone's paired devices as "name@MAC" entries. */
    public void startScan(final DeviceScanListener listener) {
        final List<String> found = new ArrayList<>();
        final List<BluetoothDevice> devices = new ArrayList<>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isEnabled()) {
            try {
                Set<BluetoothDevice> bonded = adapter.getBondedDevices();
                if (bonded != null) {
                    devices.addAll(bonded);
                }
            } catch (SecurityException e) {
                Log.w(TAG, "no permission to list paired devices", e);
            }
        }
        mainHandler.post(() -> {
            listener.onScanStarted();
            for (BluetoothDevice device : devices) {
                String name;
                try {
                    name = device.getName();
                } catch (SecurityException e) {
                    name = null;
                }
                if (name == null || listener.isDeviceFiltered(name)) {
                    continue;
                }
                listener.onDeviceFound(device);
                found.add(name + "@" + device.getAddress());
            }
            listener.onScanFinished(found);
        });
    }

    /** Connects to the printer with this MAC; a connected printer is disconnected first. */
    public void connect(final String mac) {
        if (isConnected()) {
            disconnect();
        }
        Log.i(TAG, "connect " + mac);
        mainHandler.post(() -> {
            for (PrintConnectionListener l : listeners) {
                l.onScanStarted();
                l.onConnecting();
            }
            VsonPtConfig.connectedMac = mac;
            VsonPtConfig.firmwareVersion = FIRMWARE_VERSION;
            for (PrintConnectionListener l : listeners) {
                l.onConnected(mac);
                l.onElectricityChanged(false, BATTERY_LEVEL);
            }
        });
    }

    /** Drops the connection (obfuscated VsonPtBlue.L()). */
    public void disconnect() {
        if (!isConnected()) {
            return;
        }
        Log.i(TAG, "disconnect " + VsonPtConfig.connectedMac);
        VsonPtConfig.connectedMac = null;
        VsonPtConfig.firmwareVersion = 0;
        mainHandler.post(() -> {
            for (PrintConnectionListener l : listeners) {
                l.onDisconnected();
            }
        });
    }

    /** Tells whether a printer can take a job (obfuscated VsonPtBlue.M()). */
    public void checkConnection(final PrintReadyCallback callback) {
        final boolean connected = isConnected();
        mainHandler.post(() -> {
            if (connected) {
                callback.onReady();
            } else {
                callback.onFail();
            }
        });
    }

    /**
     * Prints raster rows (obfuscated VsonPtBlue.o0): copies, density, the blank rows that end the
     * rows, the feed command sent afterwards, the rows (8 dots a byte, most significant bit
     * first) and the job's callback. Without a connected printer nothing is printed and the job
     * ends at once.
     */
    public void printImage(final int copies, int density, int blankLength, byte[] feedCommand,
                           final byte[][] rows, final PrintCallback callback) {
        final boolean connected = isConnected();
        if (connected) {
            synchronized (this) {
                lastRows = rows;
                lastFeed = feedCommand;
                lastCopies = copies;
                printCount++;
            }
            Log.i(TAG, "print " + copies + " x " + rowWidth(rows) + "x" + (rows == null ? 0 : rows.length)
                    + " dots on " + VsonPtConfig.connectedMac + " (density " + density + ", blank rows "
                    + blankLength + ")");
        } else {
            Log.w(TAG, "print with no printer connected: nothing printed");
        }
        mainHandler.post(() -> {
            if (callback != null) {
                callback.onPrepare();
            }
            if (connected) {
                if (callback != null) {
                    callback.onTransmit();
                }
                int total = rows == null ? 0 : rows.length;
                for (PrintConnectionListener l : listeners) {
                    l.onPrintProgress(total, total);
                }
            }
            if (callback != null) {
                callback.onFinish();
            }
        });
    }

    /** Number of jobs printed since start. */
    public synchronized int getPrintCount() {
        return printCount;
    }

    public synchronized int getLastCopies() {
        return lastCopies;
    }

    public synchronized byte[] getLastFeedCommand() {
        return lastFeed;
    }

    public synchronized byte[][] getLastPrintedRows() {
        return lastRows;
    }

    /** The last job as a picture: a set bit is a black dot, null when nothing was printed. */
    public synchronized Bitmap getLastPrintedBitmap() {
        if (lastRows == null || lastRows.length == 0 || rowWidth(lastRows) == 0) {
            return null;
        }
        int width = rowWidth(lastRows);
        int height = lastRows.length;
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            byte[] row = lastRows[y];
            for (int x = 0; x < width; x++) {
                boolean dot = (x >> 3) < row.length && (row[x >> 3] & (0x80 >> (x & 7))) != 0;
                pixels[y * width + x] = dot ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int rowWidth(byte[][] rows) {
        int bytes = 0;
        if (rows != null) {
            for (byte[] row : rows) {
                bytes = Math.max(bytes, row.length);
            }
        }
        return bytes * 8;
    }
}
