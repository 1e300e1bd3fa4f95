package com.pelbelor.xxxx.aphone.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;

/**
 * Short toasts centred on the screen. One toast is kept, so a new message replaces the one showing.
 */
public class ToastUtils2 {
    private static Toast toast;

    public static void show(Context context, String msg) {
        if (context == null) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /** A centred toast with a picture above the message, shown in the application's context. */
    public static void showImageToast(String msg, int imageRes) {
        Context context = OwnApplicationLike.getOauthApplicationContext();
        if (toast != null) {
            toast.cancel();
        }
        TextView text = new TextView(context);
        text.setText(msg);
        text.setGravity(Gravity.CENTER);
        text.setCompoundDrawablesWithIntrinsicBounds(0, imageRes, 0, 0);
        toast = new Toast(context);
        toast.setView(text);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
