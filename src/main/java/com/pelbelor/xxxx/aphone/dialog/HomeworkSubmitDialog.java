/*
 * A plain holder, not a fragment, that builds a new ConfirmDialog on every show call from the
 * stored message and callback. Cancel only closes the dialog; confirm closes it and then runs the
 * callback.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.content.Context;

import com.pelbelor.xxxx.aphone.ui.ConfirmDialog;

/** Asks before a homework is handed in: cancel, or confirm (the callback hands it in). */
public class HomeworkSubmitDialog {
    private final ConfirmCallback callback;
    private final String message;

    public interface ConfirmCallback {
        void onConfirm();
    }

    private HomeworkSubmitDialog(ConfirmCallback callback, String message) {
        this.callback = callback;
        this.message = message;
    }

    public static HomeworkSubmitDialog newInstance(ConfirmCallback callback, String message) {
        return new HomeworkSubmitDialog(callback, message);
    }

    public void show(Context context) {
        final ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setMessage(message);
        dialog.setNegativeButton("取消", v -> dialog.dismiss());
        dialog.setPositiveButton("确定", v -> {
            dialog.dismiss();
            // Runs after dismiss. The callback must be non-null, because it is called without a
            // check.
            callback.onConfirm();
        });
        dialog.show();
    }
}
