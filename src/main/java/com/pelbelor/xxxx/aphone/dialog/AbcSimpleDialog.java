/*
 * Wraps a ConfirmDialog. The Builder collects the message, two button labels and an optional
 * listener, and build passes the builder itself to the private constructor. Each call to show
 * creates a new ConfirmDialog. Either button dismisses it and then reports 0 (cancel) or 1
 * (confirm).
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.content.Context;

import com.pelbelor.xxxx.aphone.ui.ConfirmDialog;

/**
 * A picture-book question with a cancel (button 0) and a confirm (button 1) button.
 */
public class AbcSimpleDialog {
    /**
     * The builder is kept, not copied, so setter calls made after build still affect later show
     * calls.
     */
    private final Builder builder;

    private AbcSimpleDialog(Builder builder) {
        this.builder = builder;
    }

    public void show(Context context) {
        final ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setMessage(builder.content);
        dialog.setNegativeButton(builder.cancelText, v -> click(dialog, 0));
        dialog.setPositiveButton(builder.confirmText, v -> click(dialog, 1));
        dialog.show();
    }

    /**
     * The dialog is dismissed before the listener runs. With no listener, both buttons only close
     * the dialog.
     */
    private void click(ConfirmDialog dialog, int button) {
        dialog.dismiss();
        if (builder.listener != null) {
            builder.listener.onDialogClick(button);
        }
    }

    public interface OnDialogClickListener {
        void onDialogClick(int button);
    }

    public static class Builder {
        private String content;
        private String cancelText;
        private String confirmText;
        private OnDialogClickListener listener;

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setOnDialogClickListener(OnDialogClickListener listener) {
            this.listener = listener;
            return this;
        }

        public AbcSimpleDialog build() {
            return new AbcSimpleDialog(this);
        }
    }
}
