/*
 * Binds a layout whose root is a RequestLoadingView and exposes that one view both as the root and
 * as rlLoading. Other bindings in this package pass an included layout's root here to wrap it.
 */
package com.pelbelor.xxxx.aphone.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;

/** View binding of layout layout_request_loading, written by hand as the Android Gradle plugin would generate it. */
public final class LayoutRequestLoadingBinding implements ViewBinding {
    @NonNull
    private final RequestLoadingView rootView;

    @NonNull
    public final RequestLoadingView rlLoading;

    private LayoutRequestLoadingBinding(@NonNull RequestLoadingView rootView, @NonNull RequestLoadingView rlLoading) {
        this.rootView = rootView;
        this.rlLoading = rlLoading;
    }

    @Override
    @NonNull
    public RequestLoadingView getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutRequestLoadingBinding bind(@NonNull View rootView) {
        // A null argument throws here with the message rootView. This covers an id that the
        // caller's findViewById did not find.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        RequestLoadingView rlLoading = (RequestLoadingView) rootView;
        // The same view fills both fields.
        return new LayoutRequestLoadingBinding(rlLoading, rlLoading);
    }
}
