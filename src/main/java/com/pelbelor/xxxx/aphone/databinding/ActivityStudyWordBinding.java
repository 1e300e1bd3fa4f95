/*
 * Binds the word-study layout, whose root is a LinearLayout. The constructor that bind calls
 * fetches the back and setting images, the title text and a ViewPager by id.
 */
package com.pelbelor.xxxx.aphone.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.pelbelor.xxxx.aphone.R;

/** View binding of layout activity_study_word, written by hand as the Android Gradle plugin would generate it. */
public final class ActivityStudyWordBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final ImageView ivSetting;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final ViewPager vpStudyWord;

    private ActivityStudyWordBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        // These lookups take whatever findViewById returns, with no null check, so the layout must
        // contain each of these ids for its field to be set.
        ivBack = rootView.findViewById(R.id.iv_back);
        ivSetting = rootView.findViewById(R.id.iv_setting);
        tvTitle = rootView.findViewById(R.id.tv_title);
        vpStudyWord = rootView.findViewById(R.id.vp_study_word);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityStudyWordBinding bind(@NonNull View rootView) {
        // The root must be a LinearLayout for this cast to succeed.
        return new ActivityStudyWordBinding((LinearLayout) rootView);
    }
}
