/*
 * Wraps the view tree of layout activity_crop_common. inflate builds the views from the layout,
 * bind finds the crop image view and the confirm and exit text views by id, and the private
 * constructor stores them in final fields so callers need no further lookups. If any of the three
 * ids is missing, bind throws a NullPointerException that names it, so an instance only exists
 * once every view has been found.
 */
package com.pelbelor.xxxx.aphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.widget.CropImageView;

/** View binding of layout activity_crop_common, written by hand as the Android Gradle plugin would generate it. */
public final class ActivityCropCommonBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CropImageView ivCropView;

    @NonNull
    public final TextView tvCropConfirm;

    @NonNull
    public final TextView tvCropExit;

    /**
     * Private, so only bind creates instances, and only after all three lookups have succeeded.
     */
    private ActivityCropCommonBinding(@NonNull LinearLayout rootView, @NonNull CropImageView ivCropView, @NonNull TextView tvCropConfirm, @NonNull TextView tvCropExit) {
        this.rootView = rootView;
        this.ivCropView = ivCropView;
        this.tvCropConfirm = tvCropConfirm;
        this.tvCropExit = tvCropExit;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCropCommonBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCropCommonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes attachToRoot false even when attaching, so the returned view is the layout's own
        // root and not parent; parent still supplies layout params. parent must be non-null when
        // attachToParent is true, since addView is called on it.
        View root = inflater.inflate(R.layout.activity_crop_common, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCropCommonBinding bind(@NonNull View rootView) {
        CropImageView ivCropView = rootView.findViewById(R.id.iv_crop_view);
        if (ivCropView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.iv_crop_view));
        }
        TextView tvCropConfirm = rootView.findViewById(R.id.tv_crop_confirm);
        if (tvCropConfirm == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_crop_confirm));
        }
        TextView tvCropExit = rootView.findViewById(R.id.tv_crop_exit);
        if (tvCropExit == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_crop_exit));
        }
        // The root cast runs after the lookups; a root that is not a LinearLayout throws
        // ClassCastException here.
        return new ActivityCropCommonBinding((LinearLayout) rootView, ivCropView, tvCropConfirm, tvCropExit);
    }
}
