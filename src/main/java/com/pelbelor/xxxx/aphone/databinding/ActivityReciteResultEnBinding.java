/*
 * Wraps a result layout whose root is a FrameLayout. bind casts the given root, and the
 * constructor looks up the back and title texts, the result RecyclerView, the return-home text and
 * an included loading layout by id. The lookups run once at construction, so the fields hold the
 * views present when the object was bound.
 */
package com.pelbelor.xxxx.aphone.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.pelbelor.xxxx.aphone.R;

/** View binding of layout activity_recite_result_en, written by hand as the Android Gradle plugin would generate it. */
public final class ActivityReciteResultEnBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final TextView tvBack;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final RecyclerView resultRecyclerView;
    @NonNull
    public final TextView tvReturnHome;
    @NonNull
    public final LayoutRequestLoadingBinding layoutIncludeLoading;

    private ActivityReciteResultEnBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        tvBack = rootView.findViewById(R.id.tv_back);
        tvTitle = rootView.findViewById(R.id.tv_title);
        resultRecyclerView = rootView.findViewById(R.id.result_recycler_view);
        tvReturnHome = rootView.findViewById(R.id.tv_return_home);
        // The included layout's root goes straight to LayoutRequestLoadingBinding.bind. That call
        // throws NullPointerException if layout_include_loading is not found, and
        // ClassCastException if the view is not a RequestLoadingView.
        layoutIncludeLoading = LayoutRequestLoadingBinding.bind(rootView.findViewById(R.id.layout_include_loading));
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityReciteResultEnBinding bind(@NonNull View rootView) {
        // The root must be a FrameLayout, or this cast throws ClassCastException.
        return new ActivityReciteResultEnBinding((FrameLayout) rootView);
    }
}
