/*
 * Gives typed access to the views of layout activity_digital_assistant, whose root is a
 * FrameLayout. Only bind is offered, so the caller must inflate the tree first. bind casts the
 * root, and the constructor fills every final field through the find helper. Two fields wrap
 * included layouts in their own bindings rather than holding raw views. A missing id throws a
 * NullPointerException that names it, so a constructed binding never has a null field.
 */
package com.pelbelor.xxxx.aphone.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.ui.ExpandTextView;

/** View binding of layout activity_digital_assistant, written by hand as the Android Gradle plugin would generate it. */
public final class ActivityDigitalAssistantBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * Binding of an included layout: the view found under loading_view is passed to
     * LayoutRequestLoadingBinding.bind as that layout's root.
     */
    @NonNull
    public final LayoutRequestLoadingBinding loadingView;

    @NonNull
    public final NestedScrollView nsv;

    @NonNull
    public final RelativeLayout rlPic;

    @NonNull
    public final ImageView ivPic;

    @NonNull
    public final ImageView ivTeachingType;

    @NonNull
    public final TextView tvName;

    @NonNull
    public final TextView tvGrade;

    @NonNull
    public final TextView tvProducer;

    @NonNull
    public final ImageView ivAddOrRemove;

    @NonNull
    public final TextView tvAddOrRemove;

    @NonNull
    public final LinearLayout llTeachingScore;

    @NonNull
    public final TextView tvTeachingdigitalScore;

    @NonNull
    public final TextView tvTeachingdigitalScoreDes;

    @NonNull
    public final TextView tvTeachingdigitalNoscoreDes;

    @NonNull
    public final View viewTeachSplit1;

    @NonNull
    public final LinearLayout llTeachingStarcount;

    @NonNull
    public final RatingBar ratRecommend;

    @NonNull
    public final View viewTeachSplit2;

    @NonNull
    public final LinearLayout llTeachingPushtime;

    @NonNull
    public final TextView tvTeachingdigitalData;

    @NonNull
    public final TextView tvAssistantSummary;

    @NonNull
    public final LinearLayout lvBookIntroduction;

    @NonNull
    public final ExpandTextView tvIntroductDes;

    @NonNull
    public final LinearLayout lvBookHighlight;

    @NonNull
    public final TextView tvHighlightsDes;

    @NonNull
    public final TextView tvTeachingdigitalCatetitle;

    @NonNull
    public final RecyclerView recycler;

    @NonNull
    public final RecyclerView rvSm;

    @NonNull
    public final FrameLayout flEmpty;

    /**
     * Like loadingView, a nested binding built from the view under il_empty. It is separate from
     * the flEmpty frame, which is looked up on its own.
     */
    @NonNull
    public final LayoutEmptyTextBinding ilEmpty;

    @NonNull
    public final FrameLayout flTitle;

    @NonNull
    public final ImageView ivBackBlack;

    @NonNull
    public final FrameLayout flTeachingdigitalBottom;

    @NonNull
    public final TextView tvAiAssistant;

    @NonNull
    public final LinearLayout llVip;

    @NonNull
    public final RelativeLayout rlFree;

    @NonNull
    public final LinearLayout llOraginPrice;

    @NonNull
    public final TextView tvPrice;

    @NonNull
    public final TextView tvVipFree;

    /**
     * rootView is set first, then the fields are filled in declaration order. Because they are
     * final, each one must be assigned here, and a throw from find stops construction before any
     * instance escapes.
     */
    private ActivityDigitalAssistantBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        // find checks the include root first, so a missing loading_view reports that id rather
        // than failing inside the nested bind.
        loadingView = LayoutRequestLoadingBinding.bind(find(rootView, R.id.loading_view));
        nsv = find(rootView, R.id.nsv);
        rlPic = find(rootView, R.id.rl_pic);
        ivPic = find(rootView, R.id.iv_pic);
        ivTeachingType = find(rootView, R.id.iv_teaching_type);
        tvName = find(rootView, R.id.tv_name);
        tvGrade = find(rootView, R.id.tv_grade);
        tvProducer = find(rootView, R.id.tv_producer);
        ivAddOrRemove = find(rootView, R.id.iv_add_or_remove);
        tvAddOrRemove = find(rootView, R.id.tv_add_or_remove);
        llTeachingScore = find(rootView, R.id.ll_teaching_score);
        tvTeachingdigitalScore = find(rootView, R.id.tv_teachingdigital_score);
        tvTeachingdigitalScoreDes = find(rootView, R.id.tv_teachingdigital_score_des);
        tvTeachingdigitalNoscoreDes = find(rootView, R.id.tv_teachingdigital_noscore_des);
        viewTeachSplit1 = find(rootView, R.id.view_teach_split1);
        llTeachingStarcount = find(rootView, R.id.ll_teaching_starcount);
        ratRecommend = find(rootView, R.id.rat_recommend);
        viewTeachSplit2 = find(rootView, R.id.view_teach_split2);
        llTeachingPushtime = find(rootView, R.id.ll_teaching_pushtime);
        tvTeachingdigitalData = find(rootView, R.id.tv_teachingdigital_data);
        tvAssistantSummary = find(rootView, R.id.tv_assistant_summary);
        lvBookIntroduction = find(rootView, R.id.lv_book_introduction);
        tvIntroductDes = find(rootView, R.id.tv_introduct_des);
        lvBookHighlight = find(rootView, R.id.lv_book_highlight);
        tvHighlightsDes = find(rootView, R.id.tv_highlights_des);
        tvTeachingdigitalCatetitle = find(rootView, R.id.tv_teachingdigital_catetitle);
        // recycler and rvSm are two separate RecyclerViews; nothing here configures either of
        // them.
        recycler = find(rootView, R.id.recycler);
        rvSm = find(rootView, R.id.rv_sm);
        flEmpty = find(rootView, R.id.fl_empty);
        // Same pattern as loadingView: find supplies the include's root and the nested bind wraps
        // it.
        ilEmpty = LayoutEmptyTextBinding.bind(find(rootView, R.id.il_empty));
        flTitle = find(rootView, R.id.fl_title);
        ivBackBlack = find(rootView, R.id.iv_back_black);
        flTeachingdigitalBottom = find(rootView, R.id.fl_teachingdigital_bottom);
        tvAiAssistant = find(rootView, R.id.tv_ai_assistant);
        llVip = find(rootView, R.id.ll_vip);
        rlFree = find(rootView, R.id.rl_free);
        llOraginPrice = find(rootView, R.id.ll_oragin_price);
        tvPrice = find(rootView, R.id.tv_price);
        tvVipFree = find(rootView, R.id.tv_vip_free);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDigitalAssistantBinding bind(@NonNull View rootView) {
        // The cast runs before any lookup, so a root of another type fails with ClassCastException
        // before a missing id could be reported.
        return new ActivityDigitalAssistantBinding((FrameLayout) rootView);
    }

    /**
     * Generic lookup shared by every field. The unchecked cast to T is erased at runtime, so a
     * wrong view class only fails with ClassCastException where the result is assigned to a typed
     * field in the constructor.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View rootView, int id) {
        View view = rootView.findViewById(id);
        if (view == null) {
            // getResourceName turns the numeric id into its package:type/name form, so the message
            // shows a readable name.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return (T) view;
    }
}
