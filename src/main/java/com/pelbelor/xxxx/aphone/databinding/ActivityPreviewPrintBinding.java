/*
 * Binds the views of the preview-print layout. inflate builds the view tree from the layout
 * resource and passes its root to bind. bind looks up the back image, the CropImageView and the
 * print text by id, and it stops at the first one that is absent. The object it returns holds the
 * root and the three views as final fields, so callers read them directly after that single
 * lookup. getRoot returns the root for the caller to set as content or to add to a container.
 */
package com.pelbelor.xxxx.aphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.widget.CropImageView;

/** View binding of layout activity_preview_print, written by hand as the Android Gradle plugin would generate it. */
public final class ActivityPreviewPrintBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final CropImageView ivCropImage;

    @NonNull
    public final TextView tvPrint;

    /**
     * Only bind calls this, and bind has already null-checked every argument, so each field is set
     * when the object exists.
     */
    private ActivityPreviewPrintBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBack, @NonNull CropImageView ivCropImage, @NonNull TextView tvPrint) {
        this.rootView = rootView;
        this.ivBack = ivBack;
        this.ivCropImage = ivCropImage;
        this.tvPrint = tvPrint;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPreviewPrintBinding inflate(@NonNull LayoutInflater inflater) {
        // This is shorthand for inflating with no parent and no attach. With no parent, the root's
        // layout parameters are not resolved against any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPreviewPrintBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated with attachToParent false and attached by hand below, so
        // bind gets the inflated root rather than the parent. Passing true for attachToParent
        // requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_preview_print, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPreviewPrintBinding bind(@NonNull View rootView) {
        // The required views are looked up one after another. The first one missing throws a
        // NullPointerException whose message gives the id's full resource name from
        // getResourceName.
        ImageView ivBack = rootView.findViewById(R.id.iv_back);
        if (ivBack == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.iv_back));
        }
        CropImageView ivCropImage = rootView.findViewById(R.id.iv_crop_image);
        if (ivCropImage == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.iv_crop_image));
        }
        TextView tvPrint = rootView.findViewById(R.id.tv_print);
        if (tvPrint == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_print));
        }
        // The layout root must be a LinearLayout; any other root type throws ClassCastException
        // here.
        return new ActivityPreviewPrintBinding((LinearLayout) rootView, ivBack, ivCropImage, tvPrint);
    }
}
