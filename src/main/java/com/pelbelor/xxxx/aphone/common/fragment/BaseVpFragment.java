/*
 * Gives subclasses one fixed setup order: the context is kept from attach on, then the layout is
 * inflated and the view and data are set up before the view is returned. Requests go through the
 * base class's sendRequest, with or without a loading dialog first.
 */
package com.pelbelor.xxxx.aphone.common.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import butterknife.Unbinder;
import zhl.common.base.BaseFragment;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;

/**
 * The base of a page's fragment: inflates getLayoutId() into rootView, then initView and initData;
 * lazyLoad runs each time the page is shown (resumed).
 */
public abstract class BaseVpFragment extends BaseFragment {
    protected View rootView;
    protected Unbinder unbinder;
    protected Context context;

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    protected void lazyLoad() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves adding the view to the fragment manager, while the
        // container still supplies the layout params.
        rootView = inflater.inflate(getLayoutId(), container, false);
        // initView runs before initData, so data code can use the views found in rootView. Both
        // run again each time the view is recreated.
        initView();
        initData();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after every resume, not just the first, so a subclass that should load only once
        // has to keep track of that itself.
        lazyLoad();
    }

    public void execute(Request2 request, RequestCallback callback) {
        sendRequest(request, callback);
    }

    public void executeWithLoading(Request2 request, RequestCallback callback) {
        showLoadingDialog();
        sendRequest(request, callback);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The unbinder is only set if a subclass bound views; without this check, unbinding would
        // throw on a null.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
