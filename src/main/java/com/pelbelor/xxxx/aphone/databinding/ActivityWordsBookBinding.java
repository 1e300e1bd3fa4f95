/*
 * Binds the words-book layout, whose root is a LinearLayout. The constructor resolves nine views
 * through the checked find helper: a back image, a SmartRefreshLayout, a RecyclerView, two
 * containers and four texts. Construction fails at the first missing id, so a bound instance has
 * every field set.
 */
package com.pelbelor.xxxx.aphone.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.pelbelor.xxxx.aphone.R;

/** View binding of layout activity_words_book, written by hand as the Android Gradle plugin would generate it. */
public final class ActivityWordsBookBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final SmartRefreshLayout srlWords;

    @NonNull
    public final RecyclerView rvWords;

    @NonNull
    public final LinearLayout llEmpty;

    @NonNull
    public final TextView tvTip;

    @NonNull
    public final LinearLayout rlReview;

    @NonNull
    public final TextView tvReviewImportant;

    @NonNull
    public final TextView tvReview;

    @NonNull
    public final TextView tvReviewAll;

    private ActivityWordsBookBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        ivBack = find(rootView, R.id.iv_back);
        // SmartRefreshLayout comes from a third-party library. The field's type decides what the
        // value returned by find is cast to.
        srlWords = find(rootView, R.id.srl_words);
        rvWords = find(rootView, R.id.rv_words);
        llEmpty = find(rootView, R.id.ll_empty);
        tvTip = find(rootView, R.id.tv_tip);
        rlReview = find(rootView, R.id.rl_review);
        tvReviewImportant = find(rootView, R.id.tv_review_important);
        tvReview = find(rootView, R.id.tv_review);
        tvReviewAll = find(rootView, R.id.tv_review_all);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityWordsBookBinding bind(@NonNull View rootView) {
        return new ActivityWordsBookBinding((LinearLayout) rootView);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View rootView, int id) {
        View view = rootView.findViewById(id);
        if (view == null) {
            // The message carries the id's full resource name so the layout entry can be located.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return (T) view;
    }
}
