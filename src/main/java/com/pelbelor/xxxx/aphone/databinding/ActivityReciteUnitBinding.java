/*
 * Binds the unit-recitation layout, whose root is a FrameLayout. bind casts the root, and the
 * constructor makes eight lookups through the checked find helper. These include a
 * SlidingTabLayout and a ViewPager, and the included loading layout is wrapped in its own binding.
 * Because every lookup goes through find, construction either sets all fields or stops at the
 * first missing id.
 */
package com.pelbelor.xxxx.aphone.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.flyco.tablayout.SlidingTabLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.pelbelor.xxxx.aphone.R;

/** View binding of layout activity_recite_unit, written by hand as the Android Gradle plugin would generate it. */
public final class ActivityReciteUnitBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final LayoutRequestLoadingBinding layoutIncludeLoading;

    @NonNull
    public final ProgressBar pbStudy;

    @NonNull
    public final SlidingTabLayout stlUnit;

    @NonNull
    public final TextView tvProgress;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvWordsBook;

    @NonNull
    public final ViewPager vpUnit;

    private ActivityReciteUnitBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        ivBack = find(rootView, R.id.iv_back);
        // find returns the included layout's root view, and LayoutRequestLoadingBinding.bind then
        // casts it to RequestLoadingView.
        layoutIncludeLoading = LayoutRequestLoadingBinding.bind(find(rootView, R.id.layout_include_loading));
        pbStudy = find(rootView, R.id.pb_study);
        stlUnit = find(rootView, R.id.stl_unit);
        tvProgress = find(rootView, R.id.tv_progress);
        tvTitle = find(rootView, R.id.tv_title);
        tvWordsBook = find(rootView, R.id.tv_words_book);
        vpUnit = find(rootView, R.id.vp_unit);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityReciteUnitBinding bind(@NonNull View rootView) {
        return new ActivityReciteUnitBinding((FrameLayout) rootView);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View rootView, int id) {
        View view = rootView.findViewById(id);
        if (view == null) {
            // The message names the missing id by its resource name, which points at the layout
            // entry.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return (T) view;
    }
}
