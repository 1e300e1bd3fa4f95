package com.pelbelor.xxxx.aphone.entity;

import android.graphics.Bitmap;

/** A screenshot and the path it was saved under ("" when it could not be saved). */
public class ScreenBitmap {
    public Bitmap bitmap;
    public String filePath;
}
