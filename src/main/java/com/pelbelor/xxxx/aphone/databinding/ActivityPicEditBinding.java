/*
 * Resolves all views of layout activity_pic_edit once and keeps them in final fields. inflate
 * creates the tree and delegates to bind, and bind may also wrap a tree created elsewhere. bind
 * checks the ids in a fixed order and throws a NullPointerException naming the first missing one.
 * It then passes every view to the private constructor in that same order, so a returned binding
 * has no null field. The binding keeps no state besides these references and sets no listeners.
 */
package com.pelbelor.xxxx.aphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.widget.CropImageView;

/** View binding of layout activity_pic_edit, written by hand as the Android Gradle plugin would generate it. */
public final class ActivityPicEditBinding implements ViewBinding {
    /**
     * Exposed only through getRoot, whose LinearLayout return type narrows ViewBinding's View.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final ImageView ivConfirm;

    /**
     * flCrop and ivCrop are looked up independently by id; this class does not check that ivCrop
     * sits inside flCrop.
     */
    @NonNull
    public final FrameLayout flCrop;

    /**
     * Typed as the project's CropImageView, so bind fails with ClassCastException if iv_crop names
     * any other view class.
     */
    @NonNull
    public final CropImageView ivCrop;

    @NonNull
    public final FrameLayout flShow;

    @NonNull
    public final ImageView ivShow;

    @NonNull
    public final FrameLayout flEdition;

    @NonNull
    public final LinearLayout llStepControlBar;

    @NonNull
    public final ImageView ivLastStep;

    @NonNull
    public final ImageView ivNextStep;

    @NonNull
    public final LinearLayout llEraserSizeChooseBar;

    /**
     * Seven separate fields, from iv_size_1 to iv_size_7, rather than an array; code that handles
     * all of them must name each one.
     */
    @NonNull
    public final ImageView ivSize1;

    @NonNull
    public final ImageView ivSize2;

    @NonNull
    public final ImageView ivSize3;

    @NonNull
    public final ImageView ivSize4;

    @NonNull
    public final ImageView ivSize5;

    @NonNull
    public final ImageView ivSize6;

    @NonNull
    public final ImageView ivSize7;

    /**
     * Crop and eraser each have an unselected and a selected image, held as four independent
     * fields. Showing one image of a pair and hiding the other is left to callers.
     */
    @NonNull
    public final ImageView ivCropUnselect;

    @NonNull
    public final ImageView ivCropSelected;

    @NonNull
    public final ImageView ivEraserUnselect;

    @NonNull
    public final ImageView ivEraserSelected;

    /**
     * The parameter order must match the argument order in bind exactly. Many parameters share the
     * type ImageView, so a swap still compiles and binds the wrong view to a field.
     */
    private ActivityPicEditBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose, @NonNull ImageView ivConfirm, @NonNull FrameLayout flCrop, @NonNull CropImageView ivCrop, @NonNull FrameLayout flShow, @NonNull ImageView ivShow, @NonNull FrameLayout flEdition, @NonNull LinearLayout llStepControlBar, @NonNull ImageView ivLastStep, @NonNull ImageView ivNextStep, @NonNull LinearLayout llEraserSizeChooseBar, @NonNull ImageView ivSize1, @NonNull ImageView ivSize2, @NonNull ImageView ivSize3, @NonNull ImageView ivSize4, @NonNull ImageView ivSize5, @NonNull ImageView ivSize6, @NonNull ImageView ivSize7, @NonNull ImageView ivCropUnselect, @NonNull ImageView ivCropSelected, @NonNull ImageView ivEraserUnselect, @NonNull ImageView ivEraserSelected) {
        this.rootView = rootView;
        this.ivClose = ivClose;
        this.ivConfirm = ivConfirm;
        this.flCrop = flCrop;
        this.ivCrop = ivCrop;
        this.flShow = flShow;
        this.ivShow = ivShow;
        this.flEdition = flEdition;
        this.llStepControlBar = llStepControlBar;
        this.ivLastStep = ivLastStep;
        this.ivNextStep = ivNextStep;
        this.llEraserSizeChooseBar = llEraserSizeChooseBar;
        this.ivSize1 = ivSize1;
        this.ivSize2 = ivSize2;
        this.ivSize3 = ivSize3;
        this.ivSize4 = ivSize4;
        this.ivSize5 = ivSize5;
        this.ivSize6 = ivSize6;
        this.ivSize7 = ivSize7;
        this.ivCropUnselect = ivCropUnselect;
        this.ivCropSelected = ivCropSelected;
        this.ivEraserUnselect = ivEraserUnselect;
        this.ivEraserSelected = ivEraserSelected;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPicEditBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflate(inflater, null, false): with no parent, the inflater makes no layout
        // params for the root from the layout's size attributes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPicEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the inflater returns the layout's own root, which bind needs
        // to cast to LinearLayout; with true it would return parent instead. parent must be
        // non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_pic_edit, parent, false);
        if (attachToParent) {
            // addView runs only after inflation has finished, and bind then searches the same
            // root; the lookups do not depend on whether it is attached.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPicEditBinding bind(@NonNull View rootView) {
        // findViewById searches the root and all its descendants and returns the first match in
        // that tree, so ids must be unique within activity_pic_edit for each field to get the
        // intended view.
        ImageView ivClose = rootView.findViewById(R.id.iv_close);
        if (ivClose == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.iv_close));
        }
        ImageView ivConfirm = rootView.findViewById(R.id.iv_confirm);
        if (ivConfirm == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.iv_confirm));
        }
        FrameLayout flCrop = rootView.findViewById(R.id.fl_crop);
        if (flCrop == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.fl_crop));
        }
        // The generic findViewById casts to CropImageView at this assignment, so a mismatched
        // class fails here, before the null check.
        CropImageView ivCrop = rootView.findViewById(R.id.iv_crop);
        if (ivCrop == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.iv_crop));
        }
        FrameLayout flShow = rootView.findViewById(R.id.fl_show);
        if (flShow == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.fl_show));
        }
        ImageView ivShow = rootView.findViewById(R.id.iv_show);
        if (ivShow == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.iv_show));
        }
        FrameLayout flEdition = rootView.findViewById(R.id.fl_edition);
        if (flEdition == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.fl_edition));
        }
        // The step control bar with its two step images, and below it the eraser size bar with its
        // seven images, are found by id alone; their nesting in the layout is not checked.
        LinearLayout llStepControlBar = rootView.findViewById(R.id.ll_step_control_bar);
        if (llStepControlBar == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ll_step_control_bar));
        }
        ImageView ivLastStep = rootView.findViewById(R.id.iv_last_step);
        if (ivLastStep == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.iv_last_step));
        }
        ImageView ivNextStep = rootView.findViewById(R.id.iv_next_step);
        if (ivNextStep == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.iv_next_step));
        }
        LinearLayout llEraserSizeChooseBar = rootView.findViewById(R.id.ll_eraser_size_choose_bar);
        if (llEraserSizeChooseBar == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ll_eraser_size_choose_bar));
        }
        // A missing iv_size_n stops bind at the first absent number, so later ids are not reported
        // even if they are missing too.
        ImageView ivSize1 = rootView.findViewById(R.id.iv_size_1);
        if (ivSize1 == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.iv_size_1));
        }
        ImageView ivSize2 = rootView.findViewById(R.id.iv_size_2);
        if (ivSize2 == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.iv_size_2));
        }
        ImageView ivSize3 = rootView.findViewById(R.id.iv_size_3);
        if (ivSize3 == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.iv_size_3));
        }
        ImageView ivSize4 = rootView.findViewById(R.id.iv_size_4);
        if (ivSize4 == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.iv_size_4));
        }
        ImageView ivSize5 = rootView.findViewById(R.id.iv_size_5);
        if (ivSize5 == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.iv_size_5));
        }
        ImageView ivSize6 = rootView.findViewById(R.id.iv_size_6);
        if (ivSize6 == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.iv_size_6));
        }
        ImageView ivSize7 = rootView.findViewById(R.id.iv_size_7);
        if (ivSize7 == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.iv_size_7));
        }
        // The four crop and eraser images are checked last; any earlier missing id is reported
        // instead of them.
        ImageView ivCropUnselect = rootView.findViewById(R.id.iv_crop_unselect);
        if (ivCropUnselect == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.iv_crop_unselect));
        }
        ImageView ivCropSelected = rootView.findViewById(R.id.iv_crop_selected);
        if (ivCropSelected == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.iv_crop_selected));
        }
        ImageView ivEraserUnselect = rootView.findViewById(R.id.iv_eraser_unselect);
        if (ivEraserUnselect == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.iv_eraser_unselect));
        }
        ImageView ivEraserSelected = rootView.findViewById(R.id.iv_eraser_selected);
        if (ivEraserSelected == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.iv_eraser_selected));
        }
        // The root is cast only after all twenty-two lookups succeed; a root that is not a
        // LinearLayout then throws ClassCastException.
        return new ActivityPicEditBinding((LinearLayout) rootView, ivClose, ivConfirm, flCrop, ivCrop, flShow, ivShow, flEdition, llStepControlBar, ivLastStep, ivNextStep, llEraserSizeChooseBar, ivSize1, ivSize2, ivSize3, ivSize4, ivSize5, ivSize6, ivSize7, ivCropUnselect, ivCropSelected, ivEraserUnselect, ivEraserSelected);
    }
}
