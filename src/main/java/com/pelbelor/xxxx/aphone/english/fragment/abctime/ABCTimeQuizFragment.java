/*
 * Shows one quiz question as a column of option rows, one per arrow. A tap records the chosen
 * arrow and the time taken on the shared quiz object, re-marks the rows, then posts
 * QuizSelectEvent so other code can react to the answer.
 */
package com.pelbelor.xxxx.aphone.english.fragment.abctime;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeQuizEntity;

import de.greenrobot.event.EventBus;
import event.QuizSelectEvent;

/**
 * One quiz page: a button per arrow (choice). A tap marks the choice, sets result_arrow_id and
 * use_time (seconds since the page was made) and posts QuizSelectEvent.
 */
public class ABCTimeQuizFragment extends Fragment {
    /**
     * The bundle key under which newInstance stores the question and onCreateView reads it back.
     */
    private static final String KEY_QUIZ = "QUIZ";

    private ABCTimeQuizEntity quiz;
    private LinearLayout options;
    /**
     * Set when the instance is constructed, not when its view is shown, so use_time also counts
     * any time the page existed before it was seen.
     */
    private final long createdAt = System.currentTimeMillis();

    public static ABCTimeQuizFragment newInstance(ABCTimeQuizEntity quiz, ABCTimeBookEntity book) {
        ABCTimeQuizFragment fragment = new ABCTimeQuizFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_QUIZ, quiz);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        quiz = (ABCTimeQuizEntity) getArguments().getSerializable(KEY_QUIZ);
        options = (LinearLayout) inflater.inflate(R.layout.fragment_abctime_quiz, container, false);
        for (final ABCTimeQuizEntity.ArrowEntity arrow : quiz.arrows) {
            TextView option = (TextView) inflater.inflate(R.layout.item_abctime_quiz_option, options, false);
            option.setText(arrow.content);
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both fields are set before the event is posted, so whoever receives
                    // QuizSelectEvent already sees the answer and its time.
                    quiz.result_arrow_id = arrow.id;
                    // Whole seconds, truncated: a tap 2,900 ms after creation gives 2.
                    quiz.use_time = (System.currentTimeMillis() - createdAt) / 1000;
                    showChoice();
                    EventBus.getDefault().post(new QuizSelectEvent(quiz));
                }
            });
            options.addView(option);
        }
        // Marks a choice stored earlier, so a rebuilt view shows the answer already given.
        showChoice();
        return options;
    }

    private void showChoice() {
        for (int i = 0; i < quiz.arrows.size(); i++) {
            // Child i stands for arrow i because the loop above adds one row per arrow in list
            // order.
            options.getChildAt(i).setSelected(quiz.arrows.get(i).id == quiz.result_arrow_id);
        }
    }
}
