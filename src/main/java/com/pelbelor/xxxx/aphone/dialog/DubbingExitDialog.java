/*
 * Builds its two buttons through BaseFragmentDialog's layout and bind hooks, and reports the
 * choice through a chainable listener setter. Each button dismisses first and then calls the
 * listener, so the caller reacts while the dialog is already closing.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.dialog.DialogHolder;

/** Asks before leaving the dubbing: choice 0 leaves (退出), 1 stays (继续学习). */
public class DubbingExitDialog extends BaseFragmentDialog {

    /**
     * which is 0 for the tv_left button and 1 for the tv_right button.
     */
    public interface OnDialogClickListener {
        void onDialogClick(int which);
    }

    private OnDialogClickListener listener;

    public static DubbingExitDialog newInstance(String title) {
        return new DubbingExitDialog();
    }

    public DubbingExitDialog setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
        return this;
    }

    public void show(Activity activity) {
        // isAdded prevents a second show while the fragment is attached. The cast throws
        // ClassCastException if the activity is not an AppCompatActivity.
        if (!isAdded()) {
            show(((AppCompatActivity) activity).getSupportFragmentManager(), "DubbingExitDialog");
        }
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_exit_toast;
    }

    @Override
    public void bindView(DialogHolder holder, BaseFragmentDialog dialog) {
        holder.setOnClickListener(R.id.tv_left, v -> choose(0));
        holder.setOnClickListener(R.id.tv_right, v -> choose(1));
    }

    private void choose(int which) {
        // Dismisses before notifying, so the listener acts with this dialog already closing. With
        // no listener set, a tap only closes the dialog.
        dismiss();
        if (listener != null) {
            listener.onDialogClick(which);
        }
    }
}
