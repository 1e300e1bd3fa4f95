/*
 * Binds a layout whose root is itself a NestedScrollView, with no child lookups.
 */
package com.pelbelor.xxxx.aphone.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

/** Data binding of layout fragment_sm_suyang, written by hand as the Android Gradle plugin would generate it. */
public final class FragmentSmSuyangBinding implements ViewBinding {
    @NonNull
    private final NestedScrollView rootView;

    @NonNull
    public final NestedScrollView nsv;

    private FragmentSmSuyangBinding(@NonNull NestedScrollView rootView) {
        this.rootView = rootView;
        // nsv is assigned the root itself, so nsv and rootView refer to one object.
        this.nsv = rootView;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSmSuyangBinding bind(@NonNull View rootView) {
        // Throws ClassCastException if the root is not a NestedScrollView.
        return new FragmentSmSuyangBinding((NestedScrollView) rootView);
    }
}
