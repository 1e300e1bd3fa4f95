/*
 * Wraps the VsonPtBlue printer singleton and keeps per-user device records in preferences.
 * Connection listeners are registered both in a local list and with VsonPtBlue. The library's
 * events reach them directly, and refreshDeviceState can replay the cached battery level to them.
 * Scan listeners live only in the local list and are reached through one fan-out listener that
 * startScan hands to the library. Bound devices and the connected device are stored as Gson JSON
 * under keys from key(), while custom names use the user id followed by the MAC, so each user
 * reads only their own records; both device getters overlay those custom names on every read.
 */
package com.pelbelor.xxxx.aphone.common.util;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.common.entity.BluetoothDeviceInfo;
import com.vson.ptlib.printer.VsonPtBlue;
import com.vson.ptlib.printer.VsonPtConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import bluetooth.DeviceScanListener;
import printer.PrintConnectionListener;
import zhl.common.oauth.OauthApplicationLike;
import zhl.common.utils.PreferenceUtil;

/**
 * The label printer's Bluetooth side for the screens: connecting, scanning, and the user's
 * devices kept in preferences (per user): the bound devices, the last connected MAC, the
 * connected device, and names the user gave (key user id + MAC, as ConnectDeviceActivity reads).
 */
public class BluetoothHelper {
    /** The printer's last reported battery level, in percent. */
    public static int electricity;
    /** True once the user started a search himself (the disconnect toast is then left out). */
    public static boolean manualOperation;

    /**
     * Copy-on-write lists let the loops below iterate over a snapshot, so a listener that adds or
     * removes itself during a callback doesn't disturb the loop in progress.
     */
    private static final List<DeviceScanListener> scanListeners = new CopyOnWriteArrayList<>();
    private static final List<PrintConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private static final Gson GSON = new Gson();

    /**
     * The current user id is read on every call, so switching users switches which records are
     * read and written without clearing the old ones; for example "devices" for user id 42 gives
     * "bt_devices_42".
     */
    private static String key(String name) {
        return "bt_" + name + "_" + OauthApplicationLike.getCurrentUserId();
    }

    // ---- connection ----

    public static void addConnectionListener(PrintConnectionListener listener) {
        // The contains check keeps a listener from being stored twice here, so refreshDeviceState
        // tells it only once.
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
        VsonPtBlue.getInstance().addConnectionListener(listener);
    }

    public static void removeConnectionListener(PrintConnectionListener listener) {
        // Removes the listener from both the local list and the library, mirroring
        // addConnectionListener.
        connectionListeners.remove(listener);
        VsonPtBlue.getInstance().removeConnectionListener(listener);
    }

    public static void connect(Context context, String mac) {
        VsonPtBlue.getInstance().connect(mac);
    }

    public static void disconnect() {
        VsonPtBlue.getInstance().disconnect();
    }

    public static boolean isConnected() {
        return VsonPtBlue.getInstance().isConnected();
    }

    /**
     * The MAC of the printer connected now, or null.
     */
    public static String getCurrentMac() {
        return VsonPtConfig.connectedMac;
    }

    /**
     * Reports the connected printer's battery again to the listeners (not onConnected: the device
     * list refreshes from there).
     */
    public static void refreshDeviceState() {
        // With no connected MAC there is no printer whose battery could be reported, so listeners
        // are not told anything.
        if (getCurrentMac() == null) {
            return;
        }
        for (PrintConnectionListener listener : connectionListeners) {
            // Reports the cached static electricity value rather than a fresh reading, so
            // listeners get whatever was last assigned to it.
            listener.onElectricityChanged(false, electricity);
        }
    }

    // ---- scanning ----

    public static void addScanListener(DeviceScanListener listener) {
        // The duplicate guard keeps the fan-out in startScan from calling the same listener twice
        // per event.
        if (listener != null && !scanListeners.contains(listener)) {
            scanListeners.add(listener);
        }
    }

    public static void removeScanListener(DeviceScanListener listener) {
        scanListeners.remove(listener);
    }

    /**
     * Scans for printers; every scan listener hears the scan. A device is left out when any
     * listener filters it.
     */
    public static void startScan() {
        // Each event reads scanListeners at the moment it fires, so a listener added after
        // startScan still hears the later events of that scan.
        VsonPtBlue.getInstance().startScan(new DeviceScanListener() {
            @Override
            public void onScanStarted() {
                for (DeviceScanListener l : scanListeners) {
                    l.onScanStarted();
                }
            }

            @Override
            public boolean isDeviceFiltered(String name) {
                // Stops at the first listener that filters the name, so later listeners are not
                // asked; with no listeners registered, no device is filtered.
                for (DeviceScanListener l : scanListeners) {
                    if (l.isDeviceFiltered(name)) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void onDeviceFound(BluetoothDevice device) {
                for (DeviceScanListener l : scanListeners) {
                    l.onDeviceFound(device);
                }
            }

            @Override
            public void onScanFinished(List<String> list) {
                for (DeviceScanListener l : scanListeners) {
                    l.onScanFinished(list);
                }
            }

            @Override
            public void onScanCanceled() {
                for (DeviceScanListener l : scanListeners) {
                    l.onScanCanceled();
                }
            }
        });
    }

    // ---- the user's devices ----

    public static List<BluetoothDeviceInfo> getBoundDevices(Context context) {
        // A missing value reads as "" and is not parsed; a value that Gson parses to null also
        // ends as an empty list, so callers always get a non-null list they can modify.
        String json = PreferenceUtil.getString(context, key("devices"), "");
        List<BluetoothDeviceInfo> list = null;
        if (!TextUtils.isEmpty(json)) {
            list = GSON.fromJson(json, new TypeToken<List<BluetoothDeviceInfo>>() {
            }.getType());
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        // Falls back to the stored device_name when the user gave no custom name for that MAC.
        for (BluetoothDeviceInfo device : list) {
            device.device_name = getDeviceName(context, device.device_mac, device.device_name);
        }
        return list;
    }

    private static void saveBoundDevices(Context context, List<BluetoothDeviceInfo> devices) {
        PreferenceUtil.putString(context, key("devices"), GSON.toJson(devices));
    }

    public static void deleteDevice(Context context, String mac) {
        List<BluetoothDeviceInfo> devices = getBoundDevices(context);
        // Walks backwards so that removing index i does not shift entries that are still to be
        // checked; every entry with the MAC is removed, not only the first. The overlaid custom
        // names from getBoundDevices are written back into the saved list.
        for (int i = devices.size() - 1; i >= 0; i--) {
            if (devices.get(i).device_mac.equals(mac)) {
                devices.remove(i);
            }
        }
        saveBoundDevices(context, devices);
    }

    /**
     * Keeps device as the connected one, and among the bound devices (replacing the one with its
     * MAC).
     */
    public static void saveConnectedDevice(Context context, BluetoothDeviceInfo device) {
        // The connected record is written first, then the bound list is read, edited and
        // rewritten.
        PreferenceUtil.putString(context, key("connected"), GSON.toJson(device));
        List<BluetoothDeviceInfo> devices = getBoundDevices(context);
        // Dropping every entry with the MAC and inserting at index 0 moves the device to the front
        // exactly once; for example, saving B into [A, B, C] gives [B, A, C].
        for (int i = devices.size() - 1; i >= 0; i--) {
            if (devices.get(i).device_mac.equals(device.device_mac)) {
                devices.remove(i);
            }
        }
        devices.add(0, device);
        saveBoundDevices(context, devices);
    }

    /**
     * The saved connected device while the printer is still connected to it, else null.
     */
    public static BluetoothDeviceInfo getConnectedDevice(Context context) {
        String json = PreferenceUtil.getString(context, key("connected"), "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        BluetoothDeviceInfo device = GSON.fromJson(json, BluetoothDeviceInfo.class);
        // If no printer is connected, getCurrentMac() is null and the equals check fails, so a
        // record saved for an earlier connection yields null.
        if (device == null || !device.device_mac.equals(getCurrentMac())) {
            return null;
        }
        device.device_name = getDeviceName(context, device.device_mac, device.device_name);
        return device;
    }

    public static void clearConnectedDevice(Context context) {
        // Writes "" rather than removing the key; getConnectedDevice treats "" as no device.
        PreferenceUtil.putString(context, key("connected"), "");
    }

    public static void saveLastMac(Context context, String mac) {
        PreferenceUtil.putString(context, key("last_mac"), mac);
    }

    public static String getLastMac(Context context) {
        // Returns "" when no MAC was saved for the current user.
        return PreferenceUtil.getString(context, key("last_mac"), "");
    }

    public static void saveDeviceName(Context context, String mac, String name) {
        // The key is the user id directly followed by the MAC, without the "bt_" prefix that key()
        // adds; for example user 42 and MAC "AA:BB" gives "42AA:BB".
        PreferenceUtil.putString(context, OauthApplicationLike.getCurrentUserId() + mac, name);
    }

    public static String getDeviceName(Context context, String mac) {
        // Falls back to a fixed default name when the user saved none for this MAC.
        return getDeviceName(context, mac, "Zhixiaofu_P1");
    }

    private static String getDeviceName(Context context, String mac, String defaultName) {
        return PreferenceUtil.getString(context, OauthApplicationLike.getCurrentUserId() + mac, defaultName);
    }
}
