/*
 * Wraps the shared ConfirmDialog in a DialogFragment, building it fresh in onCreateDialog so it is
 * rebuilt together with the fragment. The listener sits in a plain field set by newInstance. The
 * positive button dismisses and then calls the listener; the negative button only dismisses.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.ConfirmDialog;

/**
 * 提示打开通知权限。“去开启”交给 listener（打开系统通知设置），“以后再说”只关闭弹框。
 */
public class NotificationHintDialog extends DialogFragment {

    public interface Listener {
        void onOpen();
    }

    /**
     * Not kept in the arguments. A null listener is skipped on the open tap.
     */
    private Listener listener;

    public static NotificationHintDialog newInstance(Listener listener) {
        NotificationHintDialog dialog = new NotificationHintDialog();
        dialog.listener = listener;
        return dialog;
    }

    /** Shows on the given activity; an activity without fragment support can't host it. */
    public void show(Activity activity) {
        // A finishing activity is skipped too, so nothing is added to a fragment manager that is
        // going away.
        if (activity instanceof FragmentActivity && !activity.isFinishing()) {
            show(((FragmentActivity) activity).getSupportFragmentManager(), getClass().getSimpleName());
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        ConfirmDialog dialog = new ConfirmDialog(requireContext());
        dialog.setTitle(getString(R.string.notification_hint_title));
        dialog.setMessage(getString(R.string.notification_hint_message));
        dialog.setNegativeButton(getString(R.string.notification_hint_later), v -> dismiss());
        dialog.setPositiveButton(getString(R.string.notification_hint_open), v -> {
            // Dismissed before the callback, so the listener runs with the dialog already closing.
            dismiss();
            if (listener != null) {
                listener.onOpen();
            }
        });
        return dialog;
    }
}
