/*
 * A DialogFragment that builds a ConfirmDialog from fixed string resources in onCreateDialog and
 * reports the tap through a listener held in a field. Each button dismisses first and then calls
 * its listener method when a listener is set. Nothing is kept in the arguments, so the texts come
 * only from resources.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.ConfirmDialog;

/**
 * 提示还没有设置登录密码。“去设置”调用 onConfirm，“暂不设置”调用 onCancel，两者都会关闭弹框。
 */
public class SetPWDDialog extends DialogFragment {

    public interface Listener {
        void onConfirm();

        void onCancel();
    }

    private Listener listener;

    /**
     * The listener lives only in this field, not in the arguments.
     */
    public static SetPWDDialog newInstance(Listener listener) {
        SetPWDDialog dialog = new SetPWDDialog();
        dialog.listener = listener;
        return dialog;
    }

    public void show(FragmentManager manager) {
        show(manager, getClass().getSimpleName());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        ConfirmDialog dialog = new ConfirmDialog(requireContext());
        dialog.setTitle(getString(R.string.set_pwd_title));
        dialog.setMessage(getString(R.string.set_pwd_message));
        dialog.setNegativeButton(getString(R.string.set_pwd_later), v -> {
            dismiss();
            if (listener != null) {
                // With no listener set, the button just closes the dialog.
                listener.onCancel();
            }
        });
        dialog.setPositiveButton(getString(R.string.set_pwd_go), v -> {
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        });
        return dialog;
    }
}
