/*
 * Passes the Bluetooth-off title, text and open-Bluetooth action strings to DeviceToastDialog,
 * which builds the two-button prompt from them.
 */
package com.pelbelor.xxxx.aphone.common.dialog;

import com.pelbelor.xxxx.aphone.R;

/**
 * 蓝牙未开启的提示：连接打印机需要先打开蓝牙，右边按钮为“打开蓝牙”。
 */
public class ConnectBluetoothToastDialog extends DeviceToastDialog {

    public static ConnectBluetoothToastDialog newInstance() {
        return new ConnectBluetoothToastDialog();
    }

    public ConnectBluetoothToastDialog() {
        super(R.string.bt_open_title, R.string.bt_open_content, R.string.bt_open_ok);
    }
}
