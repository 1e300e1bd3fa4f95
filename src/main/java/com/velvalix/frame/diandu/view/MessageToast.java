package com.velvalix.frame.diandu.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * A short toast of the point-reading SDK, shown on the main thread from whichever thread asks.
 */
public class MessageToast {
    private final Context context;
    private final String text;

    private MessageToast(Context context, String text) {
        this.context = context.getApplicationContext();
        this.text = text;
    }

    public static MessageToast makeText(Context context, String text) {
        return new MessageToast(context, text);
    }

    public void show() {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
    }
}
