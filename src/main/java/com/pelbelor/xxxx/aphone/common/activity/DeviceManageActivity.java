/*
 * Shows one device's MAC, name, version and connection status, and lets the user rename or delete
 * it. The device is chosen by the KEY_DEVICE_MAC extra. It counts as connected only when that MAC
 * equals the SDK's connected MAC, and only then does the listener's battery callback update the
 * battery text. Leaving through the back button, the back arrow or a delete writes a result bundle
 * with the MAC, the shown name and a delete flag, which the device list reads.
 */
package com.pelbelor.xxxx.aphone.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import com.vson.ptlib.printer.VsonPtConfig;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.dialog.DeleteToastDialog;
import com.pelbelor.xxxx.aphone.common.dialog.ModifyDeviceNameDialog;
import com.pelbelor.xxxx.aphone.common.ui.DialogClickListener;
import com.pelbelor.xxxx.aphone.common.util.BluetoothHelper;
import com.pelbelor.xxxx.aphone.databinding.ActivityDeviceManageBinding;

import printer.PrintConnectionListener;

public class DeviceManageActivity extends BaseStatisticsActivity {
    /**
     * initMetadata reads these extras by literal strings equal to these values, so the two must
     * stay the same.
     */
    public static final String KEY_DEVICE_MAC = "KEY_DEVICE_MAC";
    public static final String KEY_DEVICE_ELECTRICITY = "KEY_DEVICE_ELECTRICITY";
    private ActivityDeviceManageBinding binding;
    private String currentConnectedMac;//当前已连接的MAC
    private String deviceMac;//设备的蓝牙MAC
    private String deviceName;
    private String versionText;
    private boolean isConnected;//当前设备是否是蓝牙连接状态
    private int electricity = 0;

    //数据
    private void initMetadata() {
        // Registered here and removed in onDestroy.
        BluetoothHelper.addConnectionListener(connectListener);
        currentConnectedMac = VsonPtConfig.connectedMac;
        deviceMac = getIntent().getStringExtra("KEY_DEVICE_MAC");
        // No connected MAC, or a different one, means not connected. A missing MAC extra gives a
        // null deviceMac, which never matches, so start() opens the screen in the not-connected
        // state.
        if (TextUtils.isEmpty(currentConnectedMac)) {
            isConnected = false;
        } else {
            if (currentConnectedMac.equals(deviceMac)) {
                isConnected = true;
            } else {
                isConnected = false;
            }
        }
        // Read as an int with default 0, so the version shows "0" when the extra is absent.
        versionText = String.valueOf(getIntent().getIntExtra("KEY_DEVICE_ELECTRICITY", 0));
        deviceName = BluetoothHelper.getDeviceName(context, deviceMac);
        if (isConnected) {
            electricity = BluetoothHelper.electricity;
        } else {
            electricity = 0;
        }
    }

    // 监听
    private PrintConnectionListener connectListener = new PrintConnectionListener() {
        @Override
        public void onPowerActiveChanged(boolean power) {

        }

        @Override
        public void onDisconnected() {

        }

        @Override
        public void onStopped() {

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

        }

        @Override
        public void onConnected(String mac) {

        }

        //电池电量发生变化
        @Override
        public void onElectricityChanged(boolean power, int electricity) {
            // isConnected is fixed when the screen opens, so battery updates appear only for the
            // device that was connected at that time.
            if (isConnected) {
                binding.tvElectricQuantity.setText(electricity + "%");
            }
        }

        @Override
        public void onScanStarted() {

        }

        @Override
        public void onPaperChanged(boolean papering) {

        }

        @Override
        public void onStateChanged(int state) {

        }

        @Override
        public void onConnecting() {

        }
    };

    //设置点击监听
    @Override
    public void initComponentEvent() {
        binding.ivBack.setOnClickListener(this);
        binding.flRename.setOnClickListener(this);
        binding.tvDeleteDevice.setOnClickListener(this);
    }

    //设置页面数据
    @Override
    public void initComponentValue() {
        // A connected device gets the green dot, its status text and a device-state refresh.
        // Otherwise the dot is grey and the battery shows "---".
        binding.vConnectStatusPoint.setBackgroundResource(isConnected ? R.drawable.bg_6ccd50_r3 : R.drawable.bg_c3c3c3_r3);
        binding.tvConnectStatusText.setText(isConnected ? "已连接" : "未连接");
        binding.tvDeviceMac.setText(deviceMac);
        binding.tvDeviceName.setText(deviceName);
        binding.tvVersion.setText(versionText);
        if (isConnected) {
            BluetoothHelper.refreshDeviceState();
        } else {
            binding.tvElectricQuantity.setText("---");
        }
    }

    /**
     * 反馈修改结果
     */
    private void sendResult(boolean isDeleted) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("device_mac", deviceMac);
        // The name sent back is the trimmed text on screen, which holds the new name after a
        // rename.
        bundle.putString("device_new_name", binding.tvDeviceName.getText().toString().trim());
        bundle.putBoolean("delete_status", isDeleted);
        intent.putExtras(bundle);
        // The result code is fixed at 2002, and DeviceListActivity checks only the request code.
        setResult(2002, intent);
    }

    @Override
    public void onBackPressed() {
        // The result is set before super, so it is already in place when the activity finishes.
        sendResult(false);
        super.onBackPressed();
    }

    //点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                //点击返回
                sendResult(false);
                finish();
                break;
            case R.id.fl_rename:
                //重命名设备
                ModifyDeviceNameDialog modifyDeviceNameDialog = ModifyDeviceNameDialog.newInstance(deviceName);
                modifyDeviceNameDialog.setDialogClickListener(new DialogClickListener() {
                    @Override
                    public void onDialogClick(View v, DialogFragment dialog) {
                        if (v.getId() != R.id.tv_right) {
                            return;
                        }
                        // The dialog's confirm button carries the new name as its tag. The name is
                        // saved for this MAC and kept in the field, so reopening the dialog starts
                        // from it.
                        String deviceName = (String) v.getTag();
                        BluetoothHelper.saveDeviceName(context, deviceMac, deviceName);
                        DeviceManageActivity.this.deviceName = deviceName;
                        binding.tvDeviceName.setText(deviceName);
                    }
                });
                modifyDeviceNameDialog.show(getSupportFragmentManager());
                break;
            case R.id.tv_delete_device:
                DeleteToastDialog deleteToastDialog = DeleteToastDialog.newInstance();
                deleteToastDialog.setDialogClickListener(new DialogClickListener() {
                    @Override
                    public void onDialogClick(View v, DialogFragment dialog) {
                        if (v.getId() != R.id.tv_right) {
                            return;
                        }
                        //删除设备
                        if (isConnected) {
                            //断开连接
                            BluetoothHelper.disconnect();
                            BluetoothHelper.clearConnectedDevice(context);
                        }
                        // When this device was connected, it is disconnected and its stored
                        // connected record cleared before deletion. After deletion, its stored
                        // name is reset to a fixed default.
                        BluetoothHelper.deleteDevice(context, deviceMac);
                        //设置默认名字
                        BluetoothHelper.saveDeviceName(context, deviceMac, "Zhixiaofu_P1");
                        // delete_status true makes the list reload the bonded devices, and it may
                        // move on to ConnectDeviceActivity if none remain.
                        sendResult(true);
                        finish();
                    }
                });
                deleteToastDialog.show(getSupportFragmentManager());
                break;
        }
    }

    /**
     * Opens without a MAC extra, so initMetadata finds no device to match and shows the
     * not-connected state.
     */
    public static void start(final Context context) {
        Intent intent = new Intent(context, DeviceManageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityDeviceManageBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initMetadata();
        initComponentEvent();
        initComponentValue();
    }

    @Override
    protected void onDestroy() {
        // Removes the listener added in initMetadata, so its callbacks no longer touch this
        // screen's views.
        BluetoothHelper.removeConnectionListener(connectListener);
        super.onDestroy();
    }
}
