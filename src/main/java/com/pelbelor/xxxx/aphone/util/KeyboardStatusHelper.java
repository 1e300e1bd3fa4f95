package com.pelbelor.xxxx.aphone.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches an activity's visible frame and tells when the soft keyboard shows or hides. A keyboard
 * counts as shown when it covers more than a quarter of the window.
 */
public class KeyboardStatusHelper {

    public interface KeyboardListener {
        /**
         * @param keyboardY the keyboard's top edge on the screen, in px
         * @param height    the keyboard's height, in px
         */
        void onKeyboardShow(int keyboardY, int height);

        void onKeyboardHide(int keyboardY, int height);
    }

    private final View rootView;
    private KeyboardListener listener;
    private boolean showing;
    private int lastHeight;
    private boolean started;

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect visible = new Rect();
            rootView.getWindowVisibleDisplayFrame(visible);
            int windowHeight = rootView.getRootView().getHeight();
            int keyboardHeight = windowHeight - visible.bottom;
            boolean nowShowing = windowHeight > 0 && keyboardHeight > windowHeight / 4;
            if (nowShowing && (!showing || keyboardHeight != lastHeight)) {
                showing = true;
                lastHeight = keyboardHeight;
                if (listener != null) {
                    listener.onKeyboardShow(visible.bottom, keyboardHeight);
                }
            } else if (!nowShowing && showing) {
                showing = false;
                int height = lastHeight;
                lastHeight = 0;
                if (listener != null) {
                    listener.onKeyboardHide(visible.bottom, height);
                }
            }
        }
    };

    public KeyboardStatusHelper(Activity activity) {
        this.rootView = activity.getWindow().getDecorView();
    }

    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (!started) {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            started = true;
        }
    }

    public void release() {
        if (started) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            started = false;
        }
        listener = null;
    }
}
