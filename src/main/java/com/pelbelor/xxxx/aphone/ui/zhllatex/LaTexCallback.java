package com.pelbelor.xxxx.aphone.ui.zhllatex;

/** Told the drawn width of a LaTexTextView's formula. */
public interface LaTexCallback {
    void onCallBack(int viewId, int realWidth);
}
