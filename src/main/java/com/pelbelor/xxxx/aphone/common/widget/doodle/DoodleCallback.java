package com.pelbelor.xxxx.aphone.common.widget.doodle;

import android.graphics.Bitmap;

import p3.Doodle;

/** What a DoodleView tells its screen. */
public interface DoodleCallback {

    /** The view has its size and shows the picture: the doodle can be set up. */
    void onReady(Doodle doodle);

    /** The drawn picture is to be saved; callback runs once that is done. */
    void onSave(Doodle doodle, Bitmap bitmap, Runnable callback);
}
