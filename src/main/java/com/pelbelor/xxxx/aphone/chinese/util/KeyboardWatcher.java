/*
 * Reports when the soft keyboard appears and disappears. A global layout listener on the window's
 * decor view runs check after every layout pass. check compares the covered height with the last
 * one and calls the listener only when it crosses between zero and non-zero.
 */
package com.pelbelor.xxxx.aphone.chinese.util;

import android.app.Activity;
import android.view.View;

/** Tells when the soft keyboard comes up over the screen and when it goes. */
public class KeyboardWatcher {

    public interface KeyboardListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);
    }

    private final Activity activity;
    private KeyboardListener listener;
    private int shownHeight;

    public KeyboardWatcher(Activity activity) {
        this.activity = activity;
        View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(this::check);
    }

    public void setKeyboardListener(KeyboardListener listener) {
        this.listener = listener;
    }

    private void check() {
        int height = SoftKeyboardUtil.keyboardHeight(activity);
        // Without a listener the height is still tracked, so a listener set later hears only later
        // changes.
        if (listener == null || (height > 0) == (shownHeight > 0)) {
            shownHeight = height;
            return;
        }
        if (height > 0) {
            listener.onKeyboardShown(height);
        } else {
            // Hiding reports the height the keyboard had while shown, since the new height is 0.
            listener.onKeyboardHidden(shownHeight);
        }
        shownHeight = height;
    }
}
