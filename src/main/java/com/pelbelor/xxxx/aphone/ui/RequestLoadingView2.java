package com.pelbelor.xxxx.aphone.ui;

import android.content.Context;
import android.util.AttributeSet;

/** A second RequestLoadingView, for a page's second list. */
public class RequestLoadingView2 extends RequestLoadingView {

    public RequestLoadingView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
