/*
 * Shows a centred, full-width prompt whose title, message, message gravity, button texts and
 * cancel-button visibility come from setters. These values are copied into the views once, in
 * onCreateView, so the setters must be called before the dialog is shown; later calls change only
 * the fields. Either button dismisses the dialog and then calls the matching listener method.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.xxxx.aphone.R;

/**
 * 提示性弹窗
 *
 */
public class HintDialog extends DialogFragment {

    public static HintDialog newInstance() {
        HintDialog dialog = new HintDialog();
        return dialog;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    private String cancelText;

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    private String confirmText;

    public void setHideCancel(boolean hideCancel) {
        this.hideCancel = hideCancel;
    }

    /**
     * When true, the cancel button is set to GONE, leaving confirm as the only button.
     */
    private boolean hideCancel;

    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.tv_content)
    public TextView tvContent;
    @BindView(R.id.tv_cancel)
    public TextView tvCancel;
    @BindView(R.id.tv_confirm)
    public TextView tvConfirm;

    private String title;
    private String content;
    /**
     * Stays 0 unless setGravity is called, and TextView then falls back to start and top
     * alignment.
     */
    private int gravity;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_hint, container, false);
        ButterKnife.bind(this, view);
        // Text fields that were never set are null, which TextView shows as empty text.
        tvTitle.setText(this.title);
        tvContent.setText(this.content);
        tvContent.setGravity(gravity);

        tvCancel.setText(cancelText);
        tvConfirm.setText(confirmText);
        tvCancel.setVisibility(hideCancel ? View.GONE : View.VISIBLE);

        Window window = getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        return view;
    }

    /**
     * Only these two taps reach the listener; the dialog keeps its default cancelable setting, so
     * a back press or an outside touch closes it with no callback.
     */
    @OnClick({R.id.tv_cancel, R.id.tv_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                this.dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onCancel(HintDialog.this);
                }

                break;
            case R.id.tv_confirm:
                this.dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onConfirm(HintDialog.this);
                }

                break;
        }
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /**
     * Optional; with none set, the buttons just dismiss.
     */
    private HintDialogListener listener;

    public void setListener(HintDialogListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public interface HintDialogListener {
        void onConfirm(HintDialog dialog);

        void onCancel(HintDialog dialog);
    }
}
