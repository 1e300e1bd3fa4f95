/*
 * Binds the word-settings layout, whose root is a LinearLayout. bind casts the root, and the
 * constructor picks up a back image, a container, two ToggleButtons and two texts by id.
 */
package com.pelbelor.xxxx.aphone.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.pelbelor.xxxx.aphone.R;

/** View binding of layout activity_word_setting, written by hand as the Android Gradle plugin would generate it. */
public final class ActivityWordSettingBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final LinearLayout rlPlayTimes;

    @NonNull
    public final ToggleButton tbAddToWordBook;

    @NonNull
    public final ToggleButton tbSwitchToNext;

    @NonNull
    public final TextView tvParaphraseTime;

    @NonNull
    public final TextView tvTitle;

    private ActivityWordSettingBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        ivBack = rootView.findViewById(R.id.iv_back);
        // rlPlayTimes is declared as LinearLayout, so the view behind rl_play_times must be a
        // LinearLayout or a subclass; otherwise this assignment throws ClassCastException.
        rlPlayTimes = rootView.findViewById(R.id.rl_play_times);
        // Callers read and set the two toggles directly through these fields. The lookup itself
        // adds no listener or state.
        tbAddToWordBook = rootView.findViewById(R.id.tb_add_to_word_book);
        tbSwitchToNext = rootView.findViewById(R.id.tb_switch_to_next);
        tvParaphraseTime = rootView.findViewById(R.id.tv_paraphrase_time);
        tvTitle = rootView.findViewById(R.id.tv_title);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityWordSettingBinding bind(@NonNull View rootView) {
        // Requires a LinearLayout root, or the cast throws ClassCastException.
        return new ActivityWordSettingBinding((LinearLayout) rootView);
    }
}
