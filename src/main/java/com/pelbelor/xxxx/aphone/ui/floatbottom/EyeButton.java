/*
 * Builds a horizontal row of a message bubble and a 56 dp icon, sized from the screen density.
 * setButtonType is the one place that changes the icon and the bubble together and records the
 * type that getButtonType returns. A tap on the bubble hides it before calling the tip listener,
 * while taps elsewhere on the row reach whatever click listener the caller sets on this view.
 */
package com.pelbelor.xxxx.aphone.ui.floatbottom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.R;

/**
 * 首页悬浮的护眼小助手按钮。按状态换图标：正常、疲劳、新礼物；FLOAT_MESSAGE 时在图标旁显示一条消息气泡，
 * 点气泡交给 OnTipClickListener。点图标本身走 View 的 OnClickListener。
 */
public class EyeButton extends LinearLayout {

    public enum ButtonType {
        FLOAT_NORMAL,
        FLOAT_TIRED,
        FLOAT_MESSAGE,
        NEW_GIFT
    }

    public interface OnTipClickListener {
        void onTipClick();
    }

    private final TextView tipView;
    private final ImageView iconView;
    private ButtonType buttonType = ButtonType.FLOAT_NORMAL;
    private OnTipClickListener tipClickListener;

    public EyeButton(Context context) {
        this(context, null);
    }

    public EyeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Sizes below are in dp times density. At density 3, for example, the icon is 56 × 3 = 168
        // pixels square and the padding 24 pixels.
        float density = getResources().getDisplayMetrics().density;

        tipView = new TextView(context);
        tipView.setBackgroundResource(R.drawable.bg_eye_tip);
        tipView.setTextColor(0xFF333333);
        tipView.setTextSize(13);
        tipView.setMaxWidth((int) (200 * density));
        int pad = (int) (8 * density);
        tipView.setPadding(pad, pad / 2, pad, pad / 2);
        tipView.setVisibility(GONE);
        tipView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding does not change buttonType, so it still reads FLOAT_MESSAGE until
                // setButtonType is called again.
                tipView.setVisibility(GONE);
                if (tipClickListener != null) {
                    tipClickListener.onTipClick();
                }
            }
        });
        addView(tipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        iconView = new ImageView(context);
        int size = (int) (56 * density);
        LayoutParams iconParams = new LayoutParams(size, size);
        iconParams.leftMargin = pad / 2;
        addView(iconView, iconParams);
        // Starts in the normal state with the bubble hidden.
        setButtonType(ButtonType.FLOAT_NORMAL, "");
    }

    /** FLOAT_MESSAGE shows the message beside the icon; the other types hide it and change the icon. */
    public void setButtonType(ButtonType type, String message) {
        // The type is stored before the switch, so getButtonType reports the latest request even
        // when the bubble stays hidden.
        buttonType = type;
        switch (type) {
            case FLOAT_TIRED:
                iconView.setImageResource(R.drawable.eye_tired);
                tipView.setVisibility(GONE);
                break;
            case NEW_GIFT:
                iconView.setImageResource(R.drawable.eye_gift);
                tipView.setVisibility(GONE);
                break;
            case FLOAT_MESSAGE:
                iconView.setImageResource(R.drawable.eye_normal);
                tipView.setText(message);
                // TextUtils.isEmpty also accepts null, so a null or empty message keeps the bubble
                // hidden while the type is still recorded as FLOAT_MESSAGE.
                tipView.setVisibility(TextUtils.isEmpty(message) ? GONE : VISIBLE);
                break;
            case FLOAT_NORMAL:
            default:
                iconView.setImageResource(R.drawable.eye_normal);
                tipView.setVisibility(GONE);
                break;
        }
    }

    public ButtonType getButtonType() {
        return buttonType;
    }

    public void setTipClick(OnTipClickListener listener) {
        this.tipClickListener = listener;
    }
}
