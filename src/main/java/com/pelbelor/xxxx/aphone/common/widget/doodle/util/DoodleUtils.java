package com.pelbelor.xxxx.aphone.common.widget.doodle.util;

import android.content.Context;

import java.io.Closeable;
import java.io.IOException;

/** Small helpers of the doodle. */
public class DoodleUtils {

    private DoodleUtils() {
    }

    /** A length in dp, in pixels of the screen. */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Closes a stream, if any, and ignores its failure. */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
