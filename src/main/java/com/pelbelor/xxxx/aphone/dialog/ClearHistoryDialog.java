/*
 * Holds the confirm listener, and each call to show builds a new ConfirmDialog with localized
 * message and button text. Cancel only closes the dialog. Confirm closes it and then calls the
 * listener.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.content.Context;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.ConfirmDialog;

/** Asks before the search history is cleared: cancel, or confirm (the listener clears it). */
public class ClearHistoryDialog {
    private final OnConfirmListener listener;

    public interface OnConfirmListener {
        void onConfirm();
    }

    private ClearHistoryDialog(OnConfirmListener listener) {
        this.listener = listener;
    }

    public static ClearHistoryDialog newInstance(OnConfirmListener listener) {
        return new ClearHistoryDialog(listener);
    }

    public void show(Context context) {
        final ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setMessage(context.getString(R.string.clear_history_message));
        dialog.setNegativeButton(context.getString(R.string.cancel), v -> dialog.dismiss());
        dialog.setPositiveButton(context.getString(R.string.confirm), v -> {
            dialog.dismiss();
            // There is no null check, so newInstance needs a non-null listener or confirm throws a
            // NullPointerException.
            listener.onConfirm();
        });
        dialog.show();
    }
}
