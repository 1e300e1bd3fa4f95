/*
 * newInstance puts the current name in the arguments. onCreateView fills the input with it, and
 * onClick validates the trimmed text. Both buttons share one click handler that tells them apart
 * by id.
 */
package com.pelbelor.xxxx.aphone.common.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.ui.DialogClickListener;

import zhl.common.base.TransparentDialogFragment;

/**
 * 修改设备名称：输入框预填当前名称。“确定”（R.id.tv_right）把去掉首尾空格的新名称放在按钮的 tag 里交给
 * listener；名称为空时提示并保持打开。“取消”（R.id.tv_left）直接关闭。
 */
public class ModifyDeviceNameDialog extends TransparentDialogFragment implements View.OnClickListener {
    private static final String KEY_DEVICE_NAME = "KEY_DEVICE_NAME";
    private DialogClickListener dialogClickListener;
    /**
     * Set in onCreateView and read in onClick, which can only run once the view exists.
     */
    private EditText nameInput;

    public static ModifyDeviceNameDialog newInstance(String deviceName) {
        ModifyDeviceNameDialog dialog = new ModifyDeviceNameDialog();
        Bundle args = new Bundle();
        args.putString(KEY_DEVICE_NAME, deviceName);
        dialog.setArguments(args);
        return dialog;
    }

    public void setDialogClickListener(DialogClickListener listener) {
        this.dialogClickListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_modify_device_name, container, false);
        nameInput = view.findViewById(R.id.et_device_name);
        String name = requireArguments().getString(KEY_DEVICE_NAME);
        nameInput.setText(name);
        // The cursor goes to the end of the prefilled name. A missing name leaves the field empty,
        // and no selection is set.
        if (name != null) {
            nameInput.setSelection(name.length());
        }
        view.findViewById(R.id.tv_left).setOnClickListener(this);
        view.findViewById(R.id.tv_right).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_right) {
            // For example, "  Printer 1 " becomes "Printer 1". Text made only of spaces trims to
            // empty, so the toast shows, the dialog stays open and the listener is not called.
            String newName = nameInput.getText().toString().trim();
            if (TextUtils.isEmpty(newName)) {
                Toast.makeText(requireContext(), R.string.device_name_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            // The listener reads the new name with v.getTag() on the right button. The left
            // button's tag is never set by this class.
            v.setTag(newName);
        }
        dismiss();
        if (dialogClickListener != null) {
            dialogClickListener.onDialogClick(v, this);
        }
    }
}
