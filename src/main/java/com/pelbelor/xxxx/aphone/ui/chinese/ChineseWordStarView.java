package com.pelbelor.xxxx.aphone.ui.chinese;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One word's place in the row over the writing pad: its score (-1 not written yet, 1 right, 0
 * wrong) as a star, and whether it is the word being written (selected).
 */
public class ChineseWordStarView extends AppCompatTextView {
    private int score = -1;

    public ChineseWordStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        resetView();
    }

    public void select() {
        setBackgroundColor(Color.parseColor("#FFE082"));
    }

    public void unselect() {
        setBackgroundColor(Color.TRANSPARENT);
    }

    /** @param animate whether the star pops in (a just-written word) */
    public void setScore(int score, boolean animate) {
        this.score = score;
        resetView();
        if (animate) {
            setScaleX(0.5f);
            setScaleY(0.5f);
            animate().scaleX(1f).scaleY(1f).setDuration(200).start();
        }
    }

    public int getScore() {
        return score;
    }

    public void clearScore() {
        score = -1;
    }

    /** Shows the star of the score: empty, gold (right) or a grey cross (wrong). */
    public void resetView() {
        setText(score == 1 ? "★" : score == 0 ? "✕" : "☆");
        setTextColor(score == 1 ? Color.parseColor("#F5A623") : score == 0 ? Color.parseColor("#9E9E9E") : Color.parseColor("#F5A623"));
    }
}
