/*
 * Shows a centred, full-width confirmation dialog that the user can close only through its cancel
 * icon or its confirm button. Each button first dismisses the dialog and then reports to the
 * listener, if one was set, passing this dialog.
 */
package com.pelbelor.xxxx.aphone.summer.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.xxxx.aphone.R;

public class DialogParentBind extends DialogFragment {

    public static DialogParentBind newInstance() {
        DialogParentBind dialog = new DialogParentBind();
        return dialog;
    }

    @BindView(R.id.iv_cancel)
    ImageView ivCancel;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A transparent window background means only the inflated layout's own drawing shows
        // around the content.
        this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_parent_bind, container, false);
        ButterKnife.bind(this, view);
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Back presses and outside touches are blocked, so every close by the user goes through
        // onViewClicked and reaches the listener.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        return view;
    }

    @OnClick({R.id.iv_cancel, R.id.tv_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_cancel:
                // dismissAllowingStateLoss does not throw when the tap lands after the host has
                // saved its state, and the listener is only told after the dismissal has been
                // requested.
                this.dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onCancel(DialogParentBind.this);
                }

                break;
            case R.id.tv_confirm:
                this.dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onConfirm(DialogParentBind.this);
                }

                break;
        }
    }

    /**
     * Optional; when null, both buttons still close the dialog but nothing is notified.
     */
    private ParentBindListener listener;

    public void setListener(ParentBindListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the two buttons, each given the dialog that was tapped.
     */
    public interface ParentBindListener {
        void onCancel(DialogParentBind dialog);

        void onConfirm(DialogParentBind dialog);
    }
}
