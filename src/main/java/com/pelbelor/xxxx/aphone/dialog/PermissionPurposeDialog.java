/*
 * A DialogFragment around ConfirmDialog. The title and message come from the arguments, so they
 * are rebuilt with the fragment, while the listener sits in a field. Back presses and outside taps
 * cannot cancel it, so it ends through one of its two buttons. Each button dismisses and then
 * calls the matching listener method when a listener is set.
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
 * 申请权限前说明用途：标题为要开启的权限，内容为用途。“去开启”调用 onConfirm（再去申请权限），“暂不开启”调用 onCancel。
 */
public class PermissionPurposeDialog extends DialogFragment {
    private static final String KEY_TITLE = "KEY_TITLE";
    private static final String KEY_MESSAGE = "KEY_MESSAGE";

    public interface PermissionPurposeListener {
        void onConfirm();

        void onCancel();
    }

    private PermissionPurposeListener listener;

    public static PermissionPurposeDialog newInstance(String title, String message, PermissionPurposeListener listener) {
        PermissionPurposeDialog dialog = new PermissionPurposeDialog();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_MESSAGE, message);
        dialog.setArguments(args);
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
        // Set before the DialogFragment copies its cancelable flag onto the new Dialog, so back
        // presses and outside taps do nothing.
        setCancelable(false);
        dialog.setTitle(requireArguments().getString(KEY_TITLE));
        dialog.setMessage(requireArguments().getString(KEY_MESSAGE));
        dialog.setNegativeButton(getString(R.string.permission_purpose_refuse), v -> {
            dismiss();
            if (listener != null) {
                // Called after dismiss. With a null listener, refusing just closes the dialog.
                listener.onCancel();
            }
        });
        dialog.setPositiveButton(getString(R.string.permission_purpose_agree), v -> {
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        });
        return dialog;
    }
}
