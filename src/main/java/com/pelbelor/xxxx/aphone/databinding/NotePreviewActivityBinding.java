/*
 * Binds the views of the note preview layout. bind casts the given root to a LinearLayout, and the
 * private constructor then looks up each child by its id through find. The first view that is
 * absent stops the binding with a NullPointerException that names that id's resource. Every field
 * is final and set once, so a binding keeps the views that were found when bind ran.
 */
package com.pelbelor.xxxx.aphone.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.util.Editor;

/** Data binding of layout note_preview_activity, written by hand as the Android Gradle plugin would generate it. */
public final class NotePreviewActivityBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView ivEdit;

    @NonNull
    public final TextView ivPrint;

    @NonNull
    public final Editor richEditor;

    @NonNull
    public final TextView tvBack;

    @NonNull
    public final TextView tvContentCourse;

    @NonNull
    public final TextView tvTitle;

    /**
     * The lookups run in field order, so the exception names only the first id that is missing.
     * The fields after that id are never looked up.
     */
    private NotePreviewActivityBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        ivEdit = find(rootView, R.id.iv_edit);
        ivPrint = find(rootView, R.id.iv_print);
        richEditor = find(rootView, R.id.rich_editor);
        tvBack = find(rootView, R.id.tv_back);
        tvContentCourse = find(rootView, R.id.tv_content_course);
        tvTitle = find(rootView, R.id.tv_title);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NotePreviewActivityBinding bind(@NonNull View rootView) {
        // The cast throws a ClassCastException if the inflated root is not a LinearLayout.
        return new NotePreviewActivityBinding((LinearLayout) rootView);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View rootView, int id) {
        View view = rootView.findViewById(id);
        if (view == null) {
            // getResourceName turns the numeric id back into its "package:type/name" form, so the
            // message shows which view was missing.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return (T) view;
    }
}
