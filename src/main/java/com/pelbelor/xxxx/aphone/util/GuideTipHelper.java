package com.pelbelor.xxxx.aphone.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import zhl.common.utils.PreferenceUtil;

/**
 * One-time guide overlays: a dimmed layer over the screen with a hint; a tap anywhere closes it
 * for good. Whether a guide was seen is kept under its key (true) in the app's settings.
 */
public class GuideTipHelper {

    public interface OnGuideFinishListener {
        /** The user closed the guide. */
        void onFinish();
    }

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Shows the guide named key over container unless it was seen before or is showing there now
     * (then nothing happens and the listener is not called). Closing it marks it seen, then calls
     * the listener.
     */
    public static void showGuide(Activity activity, final ViewGroup container, final String key,
                                 final OnGuideFinishListener listener) {
        final Context context = appContext != null ? appContext : activity.getApplicationContext();
        if (PreferenceUtil.getBoolean(context, key, false) || container.findViewWithTag(key) != null) {
            return;
        }
        final FrameLayout overlay = new FrameLayout(activity);
        overlay.setTag(key);
        overlay.setBackgroundColor(Color.argb(0xb3, 0, 0, 0));
        overlay.setClickable(true);
        TextView hint = new TextView(activity);
        hint.setText("欢迎使用！点击任意处开始学习");
        hint.setTextColor(Color.WHITE);
        hint.setTextSize(18);
        overlay.addView(hint, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container.removeView(overlay);
                PreferenceUtil.putBoolean(context, key, true);
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
        container.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The guide key over container for the target at x/y (type names the guide): closing it taps the
     * target, through listener.onClickItem(null, type).
     */
    public static void showGuide(Activity activity, ViewGroup container, String key, final int type,
                                 int x, int y, final TagItemClickListener listener) {
        showGuide(activity, container, key, new OnGuideFinishListener() {
            @Override
            public void onFinish() {
                listener.onClickItem(null, type);
            }
        });
    }
}
