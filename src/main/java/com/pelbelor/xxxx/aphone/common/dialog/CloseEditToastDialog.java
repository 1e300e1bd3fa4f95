/*
 * Gives DeviceToastDialog the exit-edit title, text and action string resources. Its left button
 * is DeviceToastDialog's cancel.
 */
package com.pelbelor.xxxx.aphone.common.dialog;

import com.pelbelor.xxxx.aphone.R;

/**
 * 退出图片编辑前的确认，右边按钮为“退出”。
 */
public class CloseEditToastDialog extends DeviceToastDialog {

    public static CloseEditToastDialog newInstance() {
        return new CloseEditToastDialog();
    }

    public CloseEditToastDialog() {
        super(R.string.pic_edit_close_title, R.string.pic_edit_close_content, R.string.pic_edit_close_ok);
    }
}
