/*
 * Builds one horizontal row of numbered square labels for a slice of quiz questions, coloured by
 * whether each was answered right. The page index and the slice arrive in the arguments, and the
 * index offsets the numbering.
 */
package com.pelbelor.xxxx.aphone.english.fragment.abctime;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeQuizEntity;

import java.util.ArrayList;

/**
 * A page of a quiz result's labels: each question's number, green when answered right, red when wrong.
 */
public class QuizResultLabelsFragment extends Fragment {

    public static QuizResultLabelsFragment newInstance(int position, ArrayList<ABCTimeQuizEntity> quiz) {
        QuizResultLabelsFragment fragment = new QuizResultLabelsFragment();
        Bundle args = new Bundle();
        args.putInt("POSITION", position);
        args.putSerializable("QUIZ", quiz);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout row = new LinearLayout(inflater.getContext());
        row.setGravity(Gravity.CENTER);
        // Numbering goes on from earlier pages as if each held five questions: position 2 gives
        // labels 11, 12 and so on.
        int first = requireArguments().getInt("POSITION") * 5 + 1;
        ArrayList<ABCTimeQuizEntity> quiz = (ArrayList<ABCTimeQuizEntity>) requireArguments().getSerializable("QUIZ");
        for (int i = 0; i < quiz.size(); i++) {
            TextView label = new TextView(inflater.getContext());
            // A question with no user_answer counts as wrong and is shown red.
            boolean right = quiz.get(i).user_answer != null && quiz.get(i).user_answer.is_right == 1;
            label.setText(String.valueOf(first + i));
            label.setTextColor(Color.WHITE);
            label.setGravity(Gravity.CENTER);
            label.setBackgroundColor(right ? 0xFF43A047 : 0xFFE53935);
            // These sizes are raw pixels, not scaled by screen density.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(80, 80);
            params.setMargins(12, 0, 12, 0);
            row.addView(label, params);
        }
        return row;
    }
}
