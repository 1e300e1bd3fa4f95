/*
 * Holds a LinearLayout root and its seven child views, each found by id once when bind wraps the
 * root. Callers inflate activity_choose_school themselves, pass its root to bind, then read the
 * public fields.
 */
package com.pelbelor.xxxx.aphone.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.pelbelor.xxxx.aphone.R;

/** Binding of layout activity_choose_school, written by hand as the Android Gradle plugin would generate it. */
public final class ActivityChooseSchoolBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView tvBack;
    @NonNull
    public final TextView tvAddSchool;
    @NonNull
    public final EditText searchEdit;
    @NonNull
    public final TextView tvAddress;
    @NonNull
    public final TextView tvChangeLocation;
    @NonNull
    public final TextView tvRvTitle;
    @NonNull
    public final RecyclerView rvSchool;

    /**
     * Looks each child up only under the given root, so the root must be the inflated
     * activity_choose_school layout or a view holding the same ids.
     */
    private ActivityChooseSchoolBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        tvBack = rootView.findViewById(R.id.tv_back);
        tvAddSchool = rootView.findViewById(R.id.tv_add_school);
        searchEdit = rootView.findViewById(R.id.search_edit);
        tvAddress = rootView.findViewById(R.id.tv_address);
        tvChangeLocation = rootView.findViewById(R.id.tv_change_location);
        tvRvTitle = rootView.findViewById(R.id.tv_rv_title);
        rvSchool = rootView.findViewById(R.id.rv_school);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the same view that was passed to bind.
        return rootView;
    }

    @NonNull
    public static ActivityChooseSchoolBinding bind(@NonNull View rootView) {
        // The cast throws ClassCastException when the given root is not a LinearLayout.
        return new ActivityChooseSchoolBinding((LinearLayout) rootView);
    }
}
