package com.pelbelor.xxxx.aphone.common.ui;

import android.view.View;

import androidx.fragment.app.DialogFragment;

/**
 * A click on one of a dialog's buttons (R.id.tv_left / R.id.tv_right); the dialog passes itself.
 */
public interface DialogClickListener {
    void onDialogClick(View v, DialogFragment dialog);
}
