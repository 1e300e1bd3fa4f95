/*
 * Binds found printers to item_device rows and derives each row's visible views from
 * connectStatus, as the bound list does, but with the setting view hidden. Clicks on the connect
 * and reconnect views go to the base adapter's child click listener.
 */
package com.pelbelor.xxxx.aphone.common.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.entity.BluetoothDeviceInfo;

import java.util.List;

/**
 * 搜索到的打印机列表：名称和连接状态，“连接 / 重新连接”按钮由 item child click 处理。
 * connectStatus: 4 connecting, 5 connection closed (offer a reconnect), 6 connected, others idle.
 */
public class DeviceAdapter extends BaseQuickAdapter<BluetoothDeviceInfo, BaseViewHolder> {

    public DeviceAdapter(List<BluetoothDeviceInfo> data) {
        super(R.layout.item_device, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BluetoothDeviceInfo item) {
        int status = item.connectStatus;
        // The boolean of setGone means visible. Status 6 shows connected, 4 connecting, 5 only
        // reconnect, and any other value only connect; the setting view is always gone.
        helper.setText(R.id.tv_device_name, item.device_name)
                .setGone(R.id.tv_connect_state, status == 4 || status == 6)
                .setText(R.id.tv_connect_state, status == 6 ? R.string.device_connected : R.string.device_connecting)
                .setGone(R.id.tv_connect, status != 4 && status != 5 && status != 6)
                .setGone(R.id.tv_reconnect, status == 5)
                .setGone(R.id.fl_device_setting, false)
                .addOnClickListener(R.id.tv_connect, R.id.tv_reconnect, R.id.fl_device_setting);
    }
}
