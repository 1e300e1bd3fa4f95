/*
 * Bottom dialog that pages through a question list passed in its arguments. newInstance stores the
 * list, and bindView reads it back and gives the pager an adapter that builds one fragment per
 * question. onSubmitSuccess moves the pager forward and needs bindView to have set viewPager
 * first.
 */
package com.pelbelor.xxxx.aphone.chinese.dialog;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.entity.SentenceQuestionListEntity;
import com.pelbelor.xxxx.aphone.chinese.fragment.SentencesCreateFragment;
import com.pelbelor.xxxx.aphone.common.dialog.BaseBottomDialogFragment;
import com.pelbelor.xxxx.aphone.common.dialog.DialogHolder;

import java.util.ArrayList;

/**
 * A sentence module's questions, one SentencesCreateFragment a page; a question handed in turns to
 * the next (onSubmitSuccess).
 */
public class SentenceCreateDialog extends BaseBottomDialogFragment {
    private static final String QUESTIONS_KEY = "questions";
    private ViewPager viewPager;

    public static SentenceCreateDialog newInstance(ArrayList<SentenceQuestionListEntity> questions) {
        SentenceCreateDialog dialog = new SentenceCreateDialog();
        Bundle args = new Bundle();
        args.putParcelableArrayList(QUESTIONS_KEY, questions);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public int intLayoutId() {
        return R.layout.sentence_create_dialog;
    }

    @Override
    public void bindView(DialogHolder holder, BaseBottomDialogFragment dialog) {
        final ArrayList<SentenceQuestionListEntity> questions = requireArguments().getParcelableArrayList(QUESTIONS_KEY);
        viewPager = (ViewPager) holder.getView(R.id.vp_questions);
        // The child fragment manager ties the page fragments to this dialog; only the page on show
        // is resumed.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when it has no fragment yet for that
                // position.
                return SentencesCreateFragment.newInstance(questions.get(position));
            }

            @Override
            public int getCount() {
                return questions.size();
            }
        });
    }

    /** The question on show was handed in: the next one. */
    public void onSubmitSuccess() {
        // On the last page the index goes one past the count; ViewPager clamps it, so the pager
        // stays on the last question.
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
    }
}
