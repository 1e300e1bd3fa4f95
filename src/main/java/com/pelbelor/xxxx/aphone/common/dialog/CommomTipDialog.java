/*
 * newInstance stores four strings in the arguments Bundle. onCreateView reads them back into the
 * shared prompt layout. The listener is kept only in a field, not in the Bundle, so it must be set
 * on the same instance that is shown. Each button first dismisses the dialog, then calls the
 * matching listener method.
 */
package com.pelbelor.xxxx.aphone.common.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelbelor.xxxx.aphone.R;

import zhl.common.base.TransparentDialogFragment;

/**
 * A prompt (layout dialog_device_toast): a title, a text, the cancel word on the left and the
 * confirm word on the right. Either button closes it and tells the listener.
 */
public class CommomTipDialog extends TransparentDialogFragment {

    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * These keys are shared by newInstance, which writes the Bundle, and onCreateView, which reads
     * it. Renaming one without the other leaves that text empty.
     */
    private static final String KEY_TITLE = "title";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_CANCEL = "cancel";
    private static final String KEY_CONFIRM = "confirm";

    private ConfirmListener confirmListener;

    public static CommomTipDialog newInstance(String title, String message, String cancel, String confirm) {
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_MESSAGE, message);
        args.putString(KEY_CANCEL, cancel);
        args.putString(KEY_CONFIRM, confirm);
        CommomTipDialog dialog = new CommomTipDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void setConfirmListener(ConfirmListener listener) {
        this.confirmListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_device_toast, container, false);
        // This throws if the dialog was built without newInstance, because the arguments are then
        // missing.
        Bundle args = requireArguments();
        TextView title = view.findViewById(R.id.tv_title);
        title.setText(args.getString(KEY_TITLE));
        // A null or empty title hides the title view. The content and the two button texts are
        // always shown.
        title.setVisibility(TextUtils.isEmpty(args.getString(KEY_TITLE)) ? View.GONE : View.VISIBLE);
        ((TextView) view.findViewById(R.id.tv_content)).setText(args.getString(KEY_MESSAGE));
        TextView cancel = view.findViewById(R.id.tv_left);
        TextView confirm = view.findViewById(R.id.tv_right);
        cancel.setText(args.getString(KEY_CANCEL));
        confirm.setText(args.getString(KEY_CONFIRM));
        // A null listener still closes the dialog. The listener runs after dismiss(), so it cannot
        // keep the prompt open.
        cancel.setOnClickListener(v -> {
            dismiss();
            if (confirmListener != null) {
                confirmListener.onCancel();
            }
        });
        confirm.setOnClickListener(v -> {
            dismiss();
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
        });
        return view;
    }
}
