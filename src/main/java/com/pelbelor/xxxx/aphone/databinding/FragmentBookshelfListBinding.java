/*
 * Binds the bookshelf list layout, whose root is a FrameLayout. The constructor resolves the
 * included loading view, two RecyclerViews, two containers and a text by id, in the order they are
 * declared.
 */
package com.pelbelor.xxxx.aphone.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.pelbelor.xxxx.aphone.R;

/** Data binding of layout fragment_bookshelf_list, written by hand as the Android Gradle plugin would generate it. */
public final class FragmentBookshelfListBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LayoutRequestLoadingBinding loadingView;

    @NonNull
    public final RecyclerView rvMy;

    @NonNull
    public final LinearLayout llEnmpty;

    @NonNull
    public final LinearLayout llRecommend;

    @NonNull
    public final TextView tvMore;

    @NonNull
    public final RecyclerView rvRecommend;

    private FragmentBookshelfListBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        // LayoutRequestLoadingBinding.bind checks the loading lookup. It throws if loading_view is
        // missing or is not a RequestLoadingView.
        loadingView = LayoutRequestLoadingBinding.bind(rootView.findViewById(R.id.loading_view));
        // These lookups take findViewById's result directly. Ids such as ll_enmpty must match the
        // layout spelling exactly.
        rvMy = rootView.findViewById(R.id.rv_my);
        llEnmpty = rootView.findViewById(R.id.ll_enmpty);
        llRecommend = rootView.findViewById(R.id.ll_recommend);
        tvMore = rootView.findViewById(R.id.tv_more);
        rvRecommend = rootView.findViewById(R.id.rv_recommend);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentBookshelfListBinding bind(@NonNull View rootView) {
        // The root must be a FrameLayout, or this cast throws ClassCastException.
        return new FragmentBookshelfListBinding((FrameLayout) rootView);
    }
}
