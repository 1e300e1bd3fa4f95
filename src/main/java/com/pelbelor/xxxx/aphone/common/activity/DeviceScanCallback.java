/*
 * Passes the end of a Bluetooth scan to ConnectDeviceActivity on the UI thread through
 * updateScanResults; the other scan events do nothing.
 */
package com.pelbelor.xxxx.aphone.common.activity;

import android.bluetooth.BluetoothDevice;

import java.util.List;

import bluetooth.DeviceScanListener;

class DeviceScanCallback implements DeviceScanListener {
    final ConnectDeviceActivity activity;

    DeviceScanCallback(final ConnectDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScanFinished(final List<String> list) {
        activity.runOnUiThread(() -> activity.updateScanResults(list));
    }

    @Override
    public boolean isDeviceFiltered(final String s) {
        // Returning false keeps every device the scan reports.
        return false;
    }

    @Override
    public void onDeviceFound(final BluetoothDevice device) {

    }

    @Override
    public void onScanCanceled() {

    }

    @Override
    public void onScanStarted() {

    }
}
