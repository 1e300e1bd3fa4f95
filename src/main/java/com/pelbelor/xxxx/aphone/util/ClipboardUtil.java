/*
 * Gets the clipboard service through the application-wide context, so callers need no Context, and
 * sets a plain-text clip with the given label and text.
 */
package com.pelbelor.xxxx.aphone.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import zhl.common.oauth.OauthApplicationLike;

/**
 * Puts plain text on the system clipboard.
 */
public class ClipboardUtil {

    public static void copy(String label, String text) {
        ClipboardManager manager = (ClipboardManager) OauthApplicationLike.getOauthApplicationContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The service lookup can return null; then nothing is copied and the caller is not told.
        if (manager != null) {
            manager.setPrimaryClip(ClipData.newPlainText(label, text));
        }
    }
}
