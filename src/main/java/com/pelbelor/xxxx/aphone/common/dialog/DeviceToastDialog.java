/*
 * Subclasses pass three string resource ids through the constructor. onCreateView writes them into
 * the shared layout, and the left button always reads confirm_dialog_cancel. Both buttons route to
 * onClick.
 */
package com.pelbelor.xxxx.aphone.common.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.ui.DialogClickListener;

import zhl.common.base.TransparentDialogFragment;

/**
 * The base of the device prompts (layout dialog_device_toast): a title, a text, cancel on the left and
 * the subclass's action on the right.
 * Either button (R.id.tv_left / R.id.tv_right) closes the dialog and is passed to the listener.
 */
public abstract class DeviceToastDialog extends TransparentDialogFragment implements View.OnClickListener {
    /**
     * The resource ids are kept in final fields rather than in the arguments Bundle, so each
     * subclass must have a no-argument constructor that passes them again.
     */
    private final int titleRes;
    private final int contentRes;
    private final int rightRes;
    private DialogClickListener dialogClickListener;

    protected DeviceToastDialog(@StringRes int titleRes, @StringRes int contentRes, @StringRes int rightRes) {
        this.titleRes = titleRes;
        this.contentRes = contentRes;
        this.rightRes = rightRes;
    }

    public void setDialogClickListener(DialogClickListener listener) {
        this.dialogClickListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_device_toast, container, false);
        ((TextView) view.findViewById(R.id.tv_title)).setText(titleRes);
        ((TextView) view.findViewById(R.id.tv_content)).setText(contentRes);
        TextView left = view.findViewById(R.id.tv_left);
        TextView right = view.findViewById(R.id.tv_right);
        left.setText(R.string.confirm_dialog_cancel);
        right.setText(rightRes);
        // The dialog itself is the click listener for both buttons. The listener receives the
        // clicked view and tells left from right by its id.
        left.setOnClickListener(this);
        right.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Dismissing comes before the listener call, so each click closes the prompt whether or
        // not a listener was set.
        dismiss();
        if (dialogClickListener != null) {
            dialogClickListener.onDialogClick(v, this);
        }
    }
}
