/*
 * Binds the book-selection list layout, whose root is a FrameLayout. bind looks up three required
 * views in turn and throws on the first one missing. It then wraps the loading view in its own
 * binding and only after that builds the object, so the constructor receives checked, non-null
 * values.
 */
package com.pelbelor.xxxx.aphone.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.pelbelor.xxxx.aphone.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/** View binding of layout fragment_book_select_list, written by hand as the Android Gradle plugin would generate it. */
public final class FragmentBookSelectListBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LayoutRequestLoadingBinding rlLoading;

    @NonNull
    public final RecyclerView rv;

    @NonNull
    public final SmartRefreshLayout smartRefreshLayout;

    /**
     * This constructor is private and only bind calls it, after checking and converting each
     * argument.
     */
    private FragmentBookSelectListBinding(@NonNull FrameLayout rootView, @NonNull LayoutRequestLoadingBinding rlLoading, @NonNull RecyclerView rv, @NonNull SmartRefreshLayout smartRefreshLayout) {
        this.rootView = rootView;
        this.rlLoading = rlLoading;
        this.rv = rv;
        this.smartRefreshLayout = smartRefreshLayout;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentBookSelectListBinding bind(@NonNull View rootView) {
        // This is kept as a plain View because LayoutRequestLoadingBinding.bind casts it to
        // RequestLoadingView when the object is built.
        View rlLoading = rootView.findViewById(R.id.rl_loading);
        if (rlLoading == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.rl_loading));
        }
        RecyclerView rv = rootView.findViewById(R.id.rv);
        if (rv == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.rv));
        }
        // This id is smartRefreshLayout in camel case, unlike the snake-case ids above, and it
        // must match the layout exactly.
        SmartRefreshLayout smartRefreshLayout = rootView.findViewById(R.id.smartRefreshLayout);
        if (smartRefreshLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.smartRefreshLayout));
        }
        // rlLoading is wrapped here, so a view that is not a RequestLoadingView fails with
        // ClassCastException only after all three null checks have passed.
        return new FragmentBookSelectListBinding((FrameLayout) rootView, LayoutRequestLoadingBinding.bind(rlLoading), rv, smartRefreshLayout);
    }
}
