/*
 * Binds layout activity_digital_teaching and also pushes data into it. The constructor stores five
 * views found by id, setAct wires four buttons to the activity, and setBook fills the book header
 * and toggles those buttons' visibility. setBook also keeps the book, which the continue button's
 * listener reads when tapped, so the order of setAct and setBook does not matter for that
 * listener. Views used only by setAct and setBook are looked up again on each call rather than
 * held in fields.
 */
package com.pelbelor.xxxx.aphone.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.flyco.tablayout.CommonTabLayout;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.teach.DigitalTeachingActivity;
import com.pelbelor.xxxx.aphone.common.entity.teach.BookInfo;
import com.pelbelor.xxxx.aphone.ui.LoadingLayout;

/**
 * Data binding of layout activity_digital_teaching, written by hand as the Android Gradle plugin
 * would generate it: variable act (back, continue, VIP and pay buttons) and book (the header).
 */
public final class ActivityDigitalTeachingBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final LinearLayout viewBookHeader;
    @NonNull
    public final CommonTabLayout tabLayout;
    @NonNull
    public final LoadingLayout loadingLayout;
    @NonNull
    public final RecyclerView rvContent;

    /**
     * Read by the continue listener at click time; it stays null until setBook runs, and in that
     * case the listener passes null.
     */
    private BookInfo book;

    private ActivityDigitalTeachingBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        tvTitle = rootView.findViewById(R.id.tv_title);
        viewBookHeader = rootView.findViewById(R.id.view_book_header);
        tabLayout = rootView.findViewById(R.id.tab_layout);
        loadingLayout = rootView.findViewById(R.id.loading_layout);
        rvContent = rootView.findViewById(R.id.rv_content);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDigitalTeachingBinding bind(@NonNull View rootView) {
        return new ActivityDigitalTeachingBinding((LinearLayout) rootView);
    }

    /** The layout binds no LiveData, so the owner is not kept. */
    public void setLifecycleOwner(LifecycleOwner owner) {
    }

    public void setAct(DigitalTeachingActivity act) {
        // Each listener captures act, so these buttons keep a reference to the activity for as
        // long as they exist; calling setAct again replaces the listeners.
        rootView.findViewById(R.id.tv_back).setOnClickListener(v -> act.finish());
        rootView.findViewById(R.id.tv_continue_study).setOnClickListener(v -> act.skipToStudy(book == null ? null : book.studyRecord));
        rootView.findViewById(R.id.tv_open_vip).setOnClickListener(v -> act.skipToVip());
        rootView.findViewById(R.id.tv_pay).setOnClickListener(v -> act.skipToPay());
    }

    /** The book's name and learners; continue while it has a study record, VIP (permission 1) or pay (2) while unpaid. */
    public void setBook(BookInfo book) {
        this.book = book;
        ((TextView) rootView.findViewById(R.id.tv_book_name)).setText(book.name);
        ((TextView) rootView.findViewById(R.id.tv_study_count)).setText(rootView.getContext().getString(R.string.catalog_study_count, book.studyCount));
        rootView.findViewById(R.id.tv_continue_study).setVisibility(book.studyRecord != null ? View.VISIBLE : View.GONE);
        // Example: permission 1 with ifPay 0 shows only tv_open_vip. Any nonzero ifPay hides both
        // buttons, whatever the permission.
        rootView.findViewById(R.id.tv_open_vip).setVisibility(book.permission == 1 && book.ifPay == 0 ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.tv_pay).setVisibility(book.permission == 2 && book.ifPay == 0 ? View.VISIBLE : View.GONE);
    }
}
