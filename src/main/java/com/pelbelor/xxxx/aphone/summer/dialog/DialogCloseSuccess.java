/*
 * Inflates its layout on a transparent window and reports two outcomes to an optional listener:
 * onConfirm after the confirm button dismisses the dialog, and onCancel when the dialog is
 * cancelled.
 */
package com.pelbelor.xxxx.aphone.summer.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.pelbelor.xxxx.aphone.R;

/**
 * Tells that the account is closed; confirm hands on to the listener.
 */
public class DialogCloseSuccess extends DialogFragment {

    /**
     * A plain field, not kept in the arguments; while it is null both callbacks are skipped.
     */
    private OnActionListener listener;

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Clears the window's default background so only the layout's own shape shows; getDialog()
        // is only non-null when the fragment is shown as a dialog.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_close_success, container, false);
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            // Dismissed before the listener runs; dismissing this way is not a cancel, so onCancel
            // is not called.
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onConfirm(this);
            }
        });
        return view;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancel(this);
        }
    }

    public interface OnActionListener {
        void onCancel(DialogCloseSuccess dialog);

        void onConfirm(DialogCloseSuccess dialog);
    }
}
