/*
 * Binds a small layout rooted in a FrameLayout that holds one text view. bind checks for tv_empty
 * before constructing, so an instance always has both fields set.
 */
package com.pelbelor.xxxx.aphone.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.pelbelor.xxxx.aphone.R;

/** View binding of layout layout_empty_text, written by hand as the Android Gradle plugin would generate it. */
public final class LayoutEmptyTextBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView tvEmpty;

    private LayoutEmptyTextBinding(@NonNull FrameLayout rootView, @NonNull TextView tvEmpty) {
        this.rootView = rootView;
        this.tvEmpty = tvEmpty;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutEmptyTextBinding bind(@NonNull View rootView) {
        // A missing tv_empty throws NullPointerException naming the id via getResourceName. That
        // happens before the root cast below is tried.
        TextView tvEmpty = rootView.findViewById(R.id.tv_empty);
        if (tvEmpty == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_empty));
        }
        // The root must be a FrameLayout for this cast to succeed.
        return new LayoutEmptyTextBinding((FrameLayout) rootView, tvEmpty);
    }
}
