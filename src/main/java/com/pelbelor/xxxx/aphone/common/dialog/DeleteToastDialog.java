/*
 * Supplies DeviceToastDialog with the delete-device title, text and delete action strings. Clicks
 * reach the listener as usual.
 */
package com.pelbelor.xxxx.aphone.common.dialog;

import com.pelbelor.xxxx.aphone.R;

/**
 * 删除设备前的确认，右边按钮为“删除”。
 */
public class DeleteToastDialog extends DeviceToastDialog {

    public static DeleteToastDialog newInstance() {
        return new DeleteToastDialog();
    }

    public DeleteToastDialog() {
        super(R.string.device_delete_title, R.string.device_delete_content, R.string.device_delete_ok);
    }
}
