package com.pelbelor.xxxx.aphone.ui;

import android.content.Context;
import android.util.AttributeSet;

/** A page's request state over its content (RequestLoadingView), with a plain loading message and a click listener for retry. */
public class LoadingLayout extends RequestLoadingView {

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showLoading() {
        showLoading("正在加载…");
    }

    public void setErrorClickListener(OnClickListener listener) {
        setRetryListener(() -> listener.onClick(this));
    }

    public void showEmpty() {
        showEmpty(null, "暂无数据", 0);
    }
}
