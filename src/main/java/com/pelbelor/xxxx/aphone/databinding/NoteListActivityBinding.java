/*
 * Binds the note list layout, whose root is a LinearLayout. The constructor resolves a
 * RecyclerView, three texts, the included loading layout and a ClearEditText through the checked
 * find helper. A bound instance therefore has each field non-null, and getRoot returns the root
 * for display.
 */
package com.pelbelor.xxxx.aphone.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.normal.ClearEditText;

/** Data binding of layout note_list_activity, written by hand as the Android Gradle plugin would generate it. */
public final class NoteListActivityBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView detailRecyclerView;

    @NonNull
    public final TextView ivNoteAdd;

    @NonNull
    public final LayoutRequestLoadingBinding layoutIncludeLoading;

    @NonNull
    public final ClearEditText searchEdit;

    @NonNull
    public final TextView tvBack;

    @NonNull
    public final TextView tvTitle;

    private NoteListActivityBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        detailRecyclerView = find(rootView, R.id.detail_recycler_view);
        ivNoteAdd = find(rootView, R.id.iv_note_add);
        // find first checks that layout_include_loading exists. LayoutRequestLoadingBinding.bind
        // then casts it to RequestLoadingView and wraps it.
        layoutIncludeLoading = LayoutRequestLoadingBinding.bind(find(rootView, R.id.layout_include_loading));
        // ClearEditText is a widget of this app, and search_edit is cast to it at this assignment.
        searchEdit = find(rootView, R.id.search_edit);
        tvBack = find(rootView, R.id.tv_back);
        tvTitle = find(rootView, R.id.tv_title);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NoteListActivityBinding bind(@NonNull View rootView) {
        return new NoteListActivityBinding((LinearLayout) rootView);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View rootView, int id) {
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return (T) view;
    }
}
