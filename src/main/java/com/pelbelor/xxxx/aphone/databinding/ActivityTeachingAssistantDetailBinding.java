/*
 * Binds a detail layout rooted in a FrameLayout. bind casts the root, and the constructor resolves
 * every field by id once. The fields are an included loading layout, image and text views,
 * LinearLayout containers and two RecyclerViews. Callers then read or update these views directly
 * through the public final fields.
 */
package com.pelbelor.xxxx.aphone.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.pelbelor.xxxx.aphone.R;

/** Binding of layout activity_teaching_assistant_detail, written by hand as the Android Gradle plugin would generate it. */
public final class ActivityTeachingAssistantDetailBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final LayoutRequestLoadingBinding loadingView;
    @NonNull
    public final ImageView ivBackBlack;
    @NonNull
    public final ImageView ivPic;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvGrade;
    @NonNull
    public final ImageView ivAddOrRemove;
    @NonNull
    public final TextView tvAddOrRemove;
    @NonNull
    public final TextView tvAiAssistant;
    @NonNull
    public final LinearLayout llVip;
    @NonNull
    public final TextView tvFree;
    @NonNull
    public final LinearLayout llOraginPrice;
    @NonNull
    public final TextView tvPrice;
    @NonNull
    public final TextView tvVipFree;
    @NonNull
    public final TextView tvAssistantSummary;
    @NonNull
    public final RecyclerView rvFunction;
    @NonNull
    public final RecyclerView rvSm;
    @NonNull
    public final LinearLayout clPublish;
    @NonNull
    public final TextView tvPublish;
    @NonNull
    public final TextView tvTime;
    @NonNull
    public final TextView tvIsbn;
    @NonNull
    public final TextView tvPage;
    @NonNull
    public final TextView tvKind;

    private ActivityTeachingAssistantDetailBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        // This is the only checked lookup here. LayoutRequestLoadingBinding.bind throws
        // NullPointerException when loading_view is absent, and ClassCastException when it is not
        // a RequestLoadingView.
        loadingView = LayoutRequestLoadingBinding.bind(rootView.findViewById(R.id.loading_view));
        // The remaining lookups keep whatever findViewById returns, so each id must exist in the
        // layout for its field to be set.
        ivBackBlack = rootView.findViewById(R.id.iv_back_black);
        ivPic = rootView.findViewById(R.id.iv_pic);
        tvName = rootView.findViewById(R.id.tv_name);
        tvGrade = rootView.findViewById(R.id.tv_grade);
        ivAddOrRemove = rootView.findViewById(R.id.iv_add_or_remove);
        tvAddOrRemove = rootView.findViewById(R.id.tv_add_or_remove);
        tvAiAssistant = rootView.findViewById(R.id.tv_ai_assistant);
        llVip = rootView.findViewById(R.id.ll_vip);
        tvFree = rootView.findViewById(R.id.tv_free);
        // The field and the id ll_oragin_price must keep matching spellings if either is renamed.
        llOraginPrice = rootView.findViewById(R.id.ll_oragin_price);
        tvPrice = rootView.findViewById(R.id.tv_price);
        tvVipFree = rootView.findViewById(R.id.tv_vip_free);
        tvAssistantSummary = rootView.findViewById(R.id.tv_assistant_summary);
        rvFunction = rootView.findViewById(R.id.rv_function);
        rvSm = rootView.findViewById(R.id.rv_sm);
        // clPublish is typed LinearLayout, so the view with id cl_publish must be a LinearLayout
        // or a subclass. A mismatch throws ClassCastException on this assignment.
        clPublish = rootView.findViewById(R.id.cl_publish);
        tvPublish = rootView.findViewById(R.id.tv_publish);
        tvTime = rootView.findViewById(R.id.tv_time);
        tvIsbn = rootView.findViewById(R.id.tv_isbn);
        tvPage = rootView.findViewById(R.id.tv_page);
        tvKind = rootView.findViewById(R.id.tv_kind);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityTeachingAssistantDetailBinding bind(@NonNull View rootView) {
        // The root must be a FrameLayout for this cast to succeed.
        return new ActivityTeachingAssistantDetailBinding((FrameLayout) rootView);
    }
}
