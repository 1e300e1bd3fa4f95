/*
 * Shows a two-button layout through the fragment dialog base and passes both clicks to one
 * listener along with the clicked view and this dialog. The listener tells the buttons apart by
 * the view's id and decides whether to dismiss.
 */
package com.pelbelor.xxxx.aphone.english.dialog;

import androidx.fragment.app.FragmentManager;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.dialog.DialogHolder;
import com.pelbelor.xxxx.aphone.common.ui.DialogClickListener;
import com.pelbelor.xxxx.aphone.dialog.BaseFragmentDialog;

/** Asks before the word study is left: tv_left leaves, tv_right goes on. */
public class ExitToastDialog extends BaseFragmentDialog {

    private DialogClickListener listener;

    public static ExitToastDialog newInstance() {
        return new ExitToastDialog();
    }

    public void setOnDialogClickListener(DialogClickListener listener) {
        this.listener = listener;
    }

    public void showDialog(FragmentManager manager) {
        show(manager, "ExitToastDialog");
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_exit_toast;
    }

    @Override
    public void bindView(DialogHolder holder, BaseFragmentDialog dialog) {
        // The listener is read at click time, so setOnDialogClickListener must be called before
        // either button can be tapped.
        holder.setOnClickListener(R.id.tv_left, v -> listener.onDialogClick(v, this));
        holder.setOnClickListener(R.id.tv_right, v -> listener.onDialogClick(v, this));
    }
}
