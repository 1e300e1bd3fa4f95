/*
 * Lists the bonded printers, shows the connected one apart from the rest with its battery icon,
 * and lets the user connect, reconnect, manage a device or add one. State is held in allDevices
 * (every bonded device), displayDevices (what the adapter draws, normally every device except the
 * connected one) and connectedDevice. All three are rebuilt from BluetoothHelper storage on create
 * and again after the manage or add screens return. A PrintConnectionListener, registered in
 * initMetadata and removed in onDestroy, turns printer SDK callbacks into numeric status codes
 * that updateConnectState applies to the list on the UI thread.
 */
package com.pelbelor.xxxx.aphone.common.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.vson.ptlib.printer.VsonPtBlue;
import com.vson.ptlib.printer.VsonPtConfig;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.adapter.BoundedDeviceAdapter;
import com.pelbelor.xxxx.aphone.common.dialog.ConnectBluetoothToastDialog;
import com.pelbelor.xxxx.aphone.common.dialog.ConnectFailToastDialog;
import com.pelbelor.xxxx.aphone.common.entity.BluetoothDeviceInfo;
import com.pelbelor.xxxx.aphone.common.ui.DialogClickListener;
import com.pelbelor.xxxx.aphone.common.util.BluetoothHelper;
import com.pelbelor.xxxx.aphone.databinding.ActivityDeviceListBinding;

import java.util.ArrayList;
import java.util.List;

import printer.PrintConnectionListener;

public class DeviceListActivity extends BaseStatisticsActivity {
    /**
     * A result arriving under this request code reconnects to currentMac, but only once Bluetooth
     * reports enabled.
     */
    public static final int DEVICE_LIST_PAGE_REQUEST_CODE_OPEN_BLUETOOTH = 3004;
    private static final int REQUEST_CODE_DEVICE_MANAGE = 3001;
    private static final int REQUEST_CODE_ADD_DEVICE = 3002;
    private ActivityDeviceListBinding binding;
    private BluetoothManager bluetoothManager;//蓝牙管理对象
    private BluetoothDeviceInfo connectedDevice;//已连接的设备
    private List<BluetoothDeviceInfo> allDevices;//所有的配对设备
    /**
     * This is the list handed to the adapter. It is cleared and refilled in place, then followed
     * by notifyDataSetChanged, rather than reassigned.
     */
    private List<BluetoothDeviceInfo> displayDevices = new ArrayList<>();
    private BoundedDeviceAdapter deviceAdapter;
    /**
     * Set by showDeviceBattery. initComponentValue compares it with the lowest-range icon to
     * decide whether to show the low-battery toast.
     */
    private int batteryIconRes;//电量
    /**
     * Holds the MAC of the device the user last tapped to connect, or the MAC BluetoothHelper
     * reports after a connection succeeds. Status codes other than 6 and 7 are applied only to the
     * device with this MAC.
     */
    private String currentMac;

    /**
     * 判断蓝牙是否开启
     */
    private boolean isBluetoothEnabled() {
        // Without a BluetoothManager this reports disabled, so the tap handler shows the
        // enable-Bluetooth dialog instead of connecting.
        if (bluetoothManager != null) {
            BluetoothAdapter adapter = bluetoothManager.getAdapter();
            return adapter.isEnabled();
        }
        return false;
    }

    private void connectDevice(String deviceMac) {
        BluetoothHelper.connect(getApplicationContext(), deviceMac);
    }

    /**
     * 展示开启蓝牙的弹窗
     */
    private void showEnableBluetoothDialog() {
        ConnectBluetoothToastDialog dialog = ConnectBluetoothToastDialog.newInstance();
        dialog.setDialogClickListener(new DialogClickListener() {
            @Override
            public void onDialogClick(View v, DialogFragment dialog) {
                if (v.getId() == R.id.tv_right) {
                    // Only the right-hand button acts. enable() is called only when the default
                    // adapter exists and is off, and this handler does not wait for the adapter to
                    // come on.
                    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
                        bluetoothAdapter.enable();
                    }
                }
            }
        });
        dialog.show(getSupportFragmentManager());
    }

    /**
     * 展示连接设备失败的弹窗
     */
    private void showConnectFailDialog() {
        ConnectFailToastDialog dialog = ConnectFailToastDialog.newInstance();
        dialog.setDialogClickListener(new DialogClickListener() {
            @Override
            public void onDialogClick(View v, DialogFragment dialog) {

            }
        });
        dialog.show(getSupportFragmentManager());
    }

    /**
     * 调用打印机sdk的打印过程监听器
     */
    private PrintConnectionListener connectListener = new PrintConnectionListener() {
        @Override
        public void onPowerActiveChanged(boolean power) {

        }

        @Override
        public void onDisconnected() {
            updateConnectState(7);
        }

        @Override
        public void onStopped() {
            updateConnectState(2);
        }

        @Override
        public void onPrintProgress(int total, int progress) {

        }

        @Override
        public void onBluetoothStateChanged(boolean opened) {

        }

        //打印机断开连接
        @Override
        public void onConnectClosed() {
            updateConnectState(5);
            // The failure dialog appears only while this screen is in the foreground and
            // returnedFromAddDevice is false. Otherwise the flag is cleared, so the first closure
            // after returning from the add-device screen skips the dialog just once.
            if (isResumed && !returnedFromAddDevice) {//打开页面状态时
                showConnectFailDialog();
            } else {
                returnedFromAddDevice = false;
            }
        }

        //打印机已连接
        @Override
        public void onConnected(String mac) {
            updateConnectState(6);
        }

        //电池电量发生变化
        @Override
        public void onElectricityChanged(boolean power, int electricity) {
            // The level is stored in BluetoothHelper.electricity, which refreshConnectedDevice
            // reads later. It is stored only while a connected device is known.
            if (connectedDevice != null) {
                BluetoothHelper.electricity = electricity;
                showDeviceBattery(connectedDevice, electricity);
            }
        }

        @Override
        public void onScanStarted() {
            updateConnectState(1);
        }

        @Override
        public void onPaperChanged(boolean papering) {

        }

        @Override
        public void onStateChanged(int state) {

        }

        //正在连接
        @Override
        public void onConnecting() {
            updateConnectState(4);
        }
    };
    /**
     * Set in onResume and cleared in onPause; it gates the connection-failure dialog.
     */
    private boolean isResumed = false;//页面是否处于前台
    //从添加设备的页面返回来
    private boolean returnedFromAddDevice = false;

    /**
     * Opens this screen with a plain startActivity, so no result goes back to the caller.
     */
    public static void start(final Context context) {
        Intent intent = new Intent(context, DeviceListActivity.class);
        context.startActivity(intent);
    }

    /**
     * 展示已经连接的设备电池电量
     */
    private void showDeviceBattery(BluetoothDeviceInfo connectedDevice, int batteryLevel) {
        // A null device swaps in the no-device layout and leaves batteryIconRes unchanged.
        if (connectedDevice != null) {
            binding.flConnectDevice.setVisibility(View.VISIBLE);
            binding.flNoConnectDevice.setVisibility(View.GONE);
            binding.tvDeviceName.setText(connectedDevice.device_name);
            // Levels map to icons in bands of 20: 1-20, 21-40, 41-60, 61-80 and 81-100. For
            // example, 35 selects the 20-40 icon. Zero, negative values and values above 100 fall
            // through to the 80-100 icon.
            if (batteryLevel > 0 && batteryLevel <= 20) {
                batteryIconRes = R.drawable.icon_electricity_0_20;
            } else if (20 < batteryLevel && batteryLevel <= 40) {
                batteryIconRes = R.drawable.icon_electricity_20_40;
            } else if (40 < batteryLevel && batteryLevel <= 60) {
                batteryIconRes = R.drawable.icon_electricity_40_60;
            } else if (60 < batteryLevel && batteryLevel <= 80) {
                batteryIconRes = R.drawable.icon_electricity_60_80;
            } else if (80 < batteryLevel && batteryLevel <= 100) {
                batteryIconRes = R.drawable.icon_electricity_80_100;
            } else {
                batteryIconRes = R.drawable.icon_electricity_80_100;
            }
            binding.ivElectricity.setImageResource(batteryIconRes);
        } else {
            binding.flConnectDevice.setVisibility(View.GONE);
            binding.flNoConnectDevice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新连接状态
     */
    private void updateConnectState(final int connectStatus) {
        // All list edits and notifyDataSetChanged happen together inside this runnable on the UI
        // thread, because they change the adapter's list and the views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Disconnected: no device stays connected, every bonded device gets status 7, and
                // all of them are listed.
                if (connectStatus == 7) {//断开连接
                    connectedDevice = null;
                    for (BluetoothDeviceInfo device : allDevices) {
                        device.connectStatus = connectStatus;
                    }
                    displayDevices.clear();
                    displayDevices.addAll(allDevices);
                } else if (connectStatus == 6) {//连接成功
                    // Connected: the device whose MAC matches BluetoothHelper's current MAC gets
                    // status 6 and becomes connectedDevice, and every other device goes to the
                    // list. If none matches, connectedDevice stays null and every device is
                    // listed.
                    currentMac = BluetoothHelper.getCurrentMac();
                    displayDevices.clear();
                    connectedDevice = null;
                    for (BluetoothDeviceInfo device : allDevices) {
                        if (device.device_mac.equals(currentMac)) {
                            device.connectStatus = connectStatus;
                            connectedDevice = device;
                        } else {
                            displayDevices.add(device);
                        }
                    }
                    // The new connection is saved, with the SDK's firmware version, as both the
                    // last MAC and the stored connected device, and then a device-state refresh is
                    // requested.
                    if (connectedDevice != null) {
                        connectedDevice.version = VsonPtConfig.firmwareVersion;
                        BluetoothHelper.saveLastMac(context, connectedDevice.device_mac);
                        BluetoothHelper.saveConnectedDevice(context, connectedDevice);
                        BluetoothHelper.refreshDeviceState();
                    }
                } else {
                    // Any other code marks only the first device matching currentMac, then relists
                    // every bonded device, including one still held in connectedDevice.
                    displayDevices.clear();
                    for (BluetoothDeviceInfo device : allDevices) {
                        if (device.device_mac.equals(currentMac)) {
                            device.connectStatus = connectStatus;
                            break;
                        }
                    }
                    displayDevices.addAll(allDevices);
                }
                deviceAdapter.notifyDataSetChanged();
                // Redraws the connected-device panel with the last stored battery level, since
                // connectedDevice may have changed above.
                refreshConnectedDevice(connectedDevice);
            }
        });
    }

    /**
     * 获取资源数据
     */
    private void initMetadata() {
        bluetoothManager = (BluetoothManager) this.getSystemService(Context.BLUETOOTH_SERVICE);
        // connectedDevice comes from stored data, not from a live connection check, and a refresh
        // is requested only when a stored device exists.
        connectedDevice = BluetoothHelper.getConnectedDevice(context);
        if (connectedDevice != null) {
            BluetoothHelper.refreshDeviceState();
        }
        // This must run before initComponentEvent, which wraps displayDevices in the adapter.
        allDevices = BluetoothHelper.getBoundDevices(context);
        displayDevices.addAll(allDevices);
        if (connectedDevice != null && displayDevices != null && displayDevices.size() > 0) {
            for (BluetoothDeviceInfo deviceInfo : displayDevices) {
                if (connectedDevice.device_mac.equals(deviceInfo.device_mac)) {
                    // The break right after remove ends the for-each before its iterator advances,
                    // which would otherwise throw ConcurrentModificationException.
                    displayDevices.remove(deviceInfo);
                    break;
                }
            }
        }
        // The listener is registered only after allDevices is loaded, because several callbacks
        // iterate over allDevices.
        BluetoothHelper.addConnectionListener(connectListener);
    }

    @Override
    public void initComponentEvent() {
        binding.ivBack.setOnClickListener(this);
        binding.flDeviceSetting.setOnClickListener(this);
        binding.tvAddDevice.setOnClickListener(this);
        // Draws the connected panel before the list is built. In onCreate this sets batteryIconRes
        // before initComponentValue reads it.
        refreshConnectedDevice(connectedDevice);
        // init bounded device list
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.rvBoundedDevice.setLayoutManager(linearLayoutManager);
        deviceAdapter = new BoundedDeviceAdapter(displayDevices);
        deviceAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                BluetoothDeviceInfo deviceInfo = (BluetoothDeviceInfo) adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.tv_connect:
                    case R.id.tv_reconnect:
                        // currentMac is set first, so the delayed connecting status and a later
                        // open-Bluetooth result both target this device.
                        currentMac = deviceInfo.device_mac;
                        if (isBluetoothEnabled()) {
                            // If a printer is already connected, it is disconnected first. After
                            // 500 ms the tapped device is shown as connecting (code 4), and after
                            // 6000 ms the connection to it starts.
                            if (BluetoothHelper.isConnected()) {
                                BluetoothHelper.disconnect();
                                mainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        connectDevice(deviceInfo.device_mac);
                                    }
                                }, 6000);
                                mainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateConnectState(4);
                                    }
                                }, 500);
                            } else {
                                connectDevice(deviceInfo.device_mac);
                            }
                        } else {
                            showEnableBluetoothDialog();
                        }
                        break;
                    case R.id.fl_device_setting:
                        Intent intent = new Intent(context, DeviceManageActivity.class);
                        intent.putExtra(DeviceManageActivity.KEY_DEVICE_MAC, deviceInfo.device_mac);
                        // Passes the device's version under KEY_DEVICE_ELECTRICITY.
                        // DeviceManageActivity reads that key as an int and shows it as the
                        // version text.
                        intent.putExtra(DeviceManageActivity.KEY_DEVICE_ELECTRICITY, deviceInfo.version);
                        startActivityForResult(intent, REQUEST_CODE_DEVICE_MANAGE);
                        break;
                }
            }
        });
        binding.rvBoundedDevice.setAdapter(deviceAdapter);
    }

    @Override
    public void initComponentValue() {
        // Only a battery level of 1 to 20, as drawn during initComponentEvent, triggers this
        // toast, and it fires only once, at creation.
        if (batteryIconRes == R.drawable.icon_electricity_0_20) {
            toast("电量不足，请及时充电");
        }
    }

    /**
     * 刷新当前连接的设备
     */
    private void refreshConnectedDevice(BluetoothDeviceInfo device) {
        showDeviceBattery(device, BluetoothHelper.electricity);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Bundle bundle;
        // The extras keys must match those that DeviceManageActivity.sendResult writes. resultCode
        // is not checked, so every return from that screen is processed here.
        if (requestCode == REQUEST_CODE_DEVICE_MANAGE) {
            //设备管理
            bundle = intent.getExtras();
            String deviceMac = bundle.getString("device_mac");
            String deviceName = bundle.getString("device_new_name");
            boolean deleteStatus = bundle.getBoolean("delete_status", false);
            // After a delete, the bonded list is reloaded. If the deleted MAC belonged to the
            // connected device, the connected slot is cleared; otherwise the connected device is
            // kept out of the list.
            if (deleteStatus) {
                //删除设备
                allDevices = BluetoothHelper.getBoundDevices(context);
                displayDevices.clear();
                if (connectedDevice != null) {
                    if (!connectedDevice.device_mac.equals(deviceMac)) {
                        displayDevices.addAll(allDevices);
                        for (BluetoothDeviceInfo deviceInfo : displayDevices) {
                            if (deviceInfo.device_mac.equals(connectedDevice.device_mac)) {
                                displayDevices.remove(deviceInfo);
                                break;
                            }
                        }
                    } else {
                        connectedDevice = null;
                        displayDevices.addAll(allDevices);
                    }
                } else {
                    if (allDevices != null && allDevices.size() > 0) {
                        displayDevices.addAll(allDevices);
                    }
                }
            } else {
                // A rename of the connected device rereads the name from BluetoothHelper storage,
                // while a listed device takes the name from the result extras.
                if (connectedDevice != null && connectedDevice.device_mac.equals(deviceMac)) {
                    connectedDevice.device_name = BluetoothHelper.getDeviceName(context, connectedDevice.device_mac);
                    binding.tvDeviceName.setText(connectedDevice.device_name);
                } else {
                    for (BluetoothDeviceInfo deviceInfo : displayDevices) {
                        if (deviceInfo.device_mac.equals(deviceMac)) {
                            deviceInfo.device_name = deviceName;
                            break;
                        }
                    }
                }
            }
            refreshConnectedDevice(connectedDevice);
            deviceAdapter.notifyDataSetChanged();
            // With no connected device and nothing left to list, control passes to
            // ConnectDeviceActivity and this screen closes.
            if (connectedDevice == null && (displayDevices == null || displayDevices.size() == 0)) {
                connectedDevice = null;
                Intent startIntent = new Intent(context, ConnectDeviceActivity.class);
                startActivity(startIntent);
                finish();
            }
        } else if (requestCode == REQUEST_CODE_ADD_DEVICE) {
            //添加设备
            //下一次断开连接时不弹出连接失败的弹窗
            returnedFromAddDevice = true;
            // allDevices is cleared and refilled in place. displayDevices is replaced only when at
            // least one bonded device comes back, and the connected device is then removed from
            // it.
            connectedDevice = BluetoothHelper.getConnectedDevice(context);
            allDevices.clear();
            allDevices.addAll(BluetoothHelper.getBoundDevices(context));
            if (allDevices != null && allDevices.size() > 0) {
                displayDevices.clear();
                displayDevices.addAll(allDevices);
            }
            if (connectedDevice != null && displayDevices != null && displayDevices.size() > 0) {
                for (BluetoothDeviceInfo deviceInfo : displayDevices) {
                    if (connectedDevice.device_mac.equals(deviceInfo.device_mac)) {
                        displayDevices.remove(deviceInfo);
                        break;
                    }
                }
            }
            deviceAdapter.notifyDataSetChanged();
            BluetoothHelper.refreshDeviceState();
        } else if (requestCode == DEVICE_LIST_PAGE_REQUEST_CODE_OPEN_BLUETOOTH) {
            // Reconnects to the last tapped device only if Bluetooth is now on and a MAC was
            // chosen.
            if (isBluetoothEnabled() && !TextUtils.isEmpty(currentMac)) {
                connectDevice(currentMac);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.fl_device_setting:
                Intent intent = new Intent(context, DeviceManageActivity.class);
                // Opens management for the connected device, with its MAC and version, under the
                // same request code the list items use.
                intent.putExtra(DeviceManageActivity.KEY_DEVICE_MAC, connectedDevice.device_mac);
                intent.putExtra(DeviceManageActivity.KEY_DEVICE_ELECTRICITY, connectedDevice.version);
                startActivityForResult(intent, REQUEST_CODE_DEVICE_MANAGE);
                break;
            case R.id.tv_add_device:
                Intent intentAddDevice = new Intent(context, ConnectDeviceActivity.class);
                // This extra tells ConnectDeviceActivity it was opened from this list, and its
                // result returns under REQUEST_CODE_ADD_DEVICE.
                intentAddDevice.putExtra("KEY_FROM_WHERE", "VALUE_PAGE_DEVICE_LIST");
                startActivityForResult(intentAddDevice, REQUEST_CODE_ADD_DEVICE);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before the init methods, which read and write its views. After
        // that, data loads first, then the adapter and panel, then the low-battery check.
        binding = ActivityDeviceListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initMetadata();
        initComponentEvent();
        initComponentValue();
    }

    @Override
    protected void onDestroy() {
        if (connectListener != null) {
            // Pairs with the registration in initMetadata, so SDK callbacks stop reaching this
            // screen once it is destroyed.
            BluetoothHelper.removeConnectionListener(connectListener);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        // If the adapter is off when the screen returns to the foreground but a connected device
        // is still remembered, the SDK connection is dropped.
        if (!bluetoothManager.getAdapter().isEnabled() && connectedDevice != null) {
            VsonPtBlue.getInstance().disconnect();
        }
    }
}
