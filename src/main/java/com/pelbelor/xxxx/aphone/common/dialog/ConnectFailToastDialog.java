/*
 * Hands DeviceToastDialog the connect-failure title, explanation and action string resources. The
 * shared base builds the prompt from them.
 */
package com.pelbelor.xxxx.aphone.common.dialog;

import com.pelbelor.xxxx.aphone.R;

/**
 * 连接打印机失败的提示，说明可能的原因。
 */
public class ConnectFailToastDialog extends DeviceToastDialog {

    public static ConnectFailToastDialog newInstance() {
        return new ConnectFailToastDialog();
    }

    public ConnectFailToastDialog() {
        super(R.string.bt_fail_title, R.string.bt_fail_content, R.string.bt_fail_ok);
    }
}
