/*
 * Dialog with a fixed layout whose title, message, button and divider views are looked up once in
 * the constructor. The setters fill these views and return this for chaining, and each button
 * setter makes its button visible. The divider shows only while both buttons are visible. onCreate
 * makes the window background transparent and sets its width to 80% of the screen.
 */
package com.pelbelor.xxxx.aphone.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.R;

/**
 * 通用确认弹框：标题（可选）、内容、确定 / 取消按钮。
 * Buttons only show when set; a click runs the caller's listener, which dismisses the dialog itself.
 * Setters return the dialog so they can be chained.
 */
public class ConfirmDialog extends Dialog {
    private final TextView titleView;
    private final TextView messageView;
    private final TextView negativeButton;
    private final TextView positiveButton;
    private final View buttonDivider;

    public ConfirmDialog(Context context) {
        super(context);
        // Android requires the no-title feature to be requested before setContentView, so the
        // layout's own title view stands in for the system one.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        titleView = findViewById(R.id.tv_confirm_title);
        messageView = findViewById(R.id.tv_confirm_message);
        negativeButton = findViewById(R.id.tv_confirm_negative);
        positiveButton = findViewById(R.id.tv_confirm_positive);
        buttonDivider = findViewById(R.id.v_confirm_divider);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The width is 80% of the screen width in pixels, so a 1080 px screen gives 864 px;
            // the height wraps the content.
            int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8f);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        // An empty or null title sets the view to GONE, so no blank space is left for it.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public ConfirmDialog setMessage(CharSequence message) {
        messageView.setText(message);
        return this;
    }

    /** Whether a touch outside the dialog closes it. */
    public ConfirmDialog setCancelableOutside(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    /** An empty text keeps the default 确定. */
    public ConfirmDialog setPositiveButton(String text, View.OnClickListener listener) {
        bindButton(positiveButton, text, R.string.confirm_dialog_ok, listener);
        return this;
    }

    /** An empty text keeps the default 取消. */
    public ConfirmDialog setNegativeButton(String text, View.OnClickListener listener) {
        bindButton(negativeButton, text, R.string.confirm_dialog_cancel, listener);
        return this;
    }

    private void bindButton(TextView button, String text, int defaultText, View.OnClickListener listener) {
        if (TextUtils.isEmpty(text)) {
            // defaultText is a string resource id, so the int overload of setText resolves it.
            button.setText(defaultText);
        } else {
            button.setText(text);
        }
        // The listener is stored as given. With a null listener the button is still shown but does
        // nothing, and nothing here dismisses the dialog.
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
        // This check runs after this button is made visible, so binding the second button turns
        // the divider on, while binding one button alone keeps it off.
        boolean both = positiveButton.getVisibility() == View.VISIBLE
                && negativeButton.getVisibility() == View.VISIBLE;
        buttonDivider.setVisibility(both ? View.VISIBLE : View.GONE);
    }
}
