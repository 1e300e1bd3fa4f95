package com.pelbelor.xxxx.aphone.common.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.ui.DialogClickListener;

/**
 * 蓝牙未开启的提示：连接打印机需要先打开蓝牙，右边按钮为“打开蓝牙”。
 * Either button (R.id.tv_left / R.id.tv_right) closes the dialog and is passed to the listener.
 */
public class ConnectBluetoothToastDialog extends DialogFragment implements View.OnClickListener {
    private DialogClickListener dialogClickListener;

    public static ConnectBluetoothToastDialog newInstance() {
        return new ConnectBluetoothToastDialog();
    }

    public void setDialogClickListener(DialogClickListener listener) {
        this.dialogClickListener = listener;
    }

    public void show(FragmentManager manager) {
        show(manager, getClass().getSimpleName());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_device_toast, container, false);
        ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.bt_open_title);
        ((TextView) view.findViewById(R.id.tv_content)).setText(R.string.bt_open_content);
        TextView left = view.findViewById(R.id.tv_left);
        TextView right = view.findViewById(R.id.tv_right);
        left.setText(R.string.confirm_dialog_cancel);
        right.setText(R.string.bt_open_ok);
        left.setOnClickListener(this);
        right.setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (dialogClickListener != null) {
            dialogClickListener.onDialogClick(v, this);
        }
    }
}
