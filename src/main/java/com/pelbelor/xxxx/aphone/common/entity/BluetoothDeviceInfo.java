package com.pelbelor.xxxx.aphone.common.entity;

import java.io.Serializable;

/**
 * A paired label printer: its mac and name, the firmware version once connected, and its state
 * in the device list (connectStatus as the printer library reports it, 0 not connected;
 * isSelect the one being connected; autoConnect the last used one).
 */
public class BluetoothDeviceInfo implements Serializable {
    public String device_mac;
    public String device_name;
    public int version;
    public int connectStatus;
    public boolean isSelect;
    public boolean autoConnect;
}
