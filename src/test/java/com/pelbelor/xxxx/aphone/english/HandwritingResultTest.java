/*
 * Checks the dictation result screen. A score entity with three written words, one of them wrong,
 * is built by hand and passed to HandwritingResultActivity.start from the logged-in home screen.
 * The test then reads the score, the count line, the submit bar and each word row from the opened
 * activity, and finally presses back.
 */
package com.pelbelor.xxxx.aphone.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.AppFlow;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.activity.study.HandwritingResultActivity;
import com.pelbelor.xxxx.aphone.entity.HandwritingResultEntity;
import com.pelbelor.xxxx.aphone.entity.HandwritingScoreEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The dictation result, started as HomeworkDealHandler does with a homework's answers (242). */
@RunWith(RobolectricTestRunner.class)
public class HandwritingResultTest {

    @Before
    public void startServer() throws Exception {
        AppFlow.startServer();
    }

    @After
    public void stopServer() {
        AppFlow.stopServer();
    }

    /**
     * Builds one marked word from what was written, the expected answer and whether the two
     * matched.
     */
    private static HandwritingResultEntity word(String written, String answer, boolean right) {
        HandwritingResultEntity entity = new HandwritingResultEntity();
        entity.result = written;
        entity.answer = answer;
        entity.isCorrect = right;
        return entity;
    }

    /**
     * Casts the found view to TextView, so the id must name a text view under the given view.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsScoreCountsAndEachWordMarked() throws Exception {
        HandwritingScoreEntity score = new HandwritingScoreEntity();
        score.homework_id = 7;
        score.resultList = new ArrayList<>();
        score.resultList.add(word("apple", "apple", true));
        score.resultList.add(word("bananna", "banana", false));
        score.resultList.add(word("cat", "cat", true));
        score.right_count = 2;
        score.wrong_count = 1;
        // Integer division gives 200 / 3 = 66, and the screen shows exactly that "66", so the
        // value is printed unrounded.
        score.score = 2 * 100 / 3;
        HandwritingResultActivity.start(AppFlow.loginToHome(), score, false, null);
        HandwritingResultActivity result = AppFlow.open(HandwritingResultActivity.class, AppFlow.idle(1000));
        // The second idle gives the word list time to lay out its rows before they are counted.
        AppFlow.idle(1500);

        assertEquals("66", text(result.getWindow().getDecorView(), R.id.tv_score_num));
        assertEquals("正确 2 个，错误 1 个", text(result.getWindow().getDecorView(), R.id.tv_result));
        assertEquals(View.VISIBLE, result.findViewById(R.id.ll_submit).getVisibility());
        // The submit bar is visible, but its button stays disabled for this start.
        assertFalse(result.findViewById(R.id.btn_submit).isEnabled());

        ListView words = result.findViewById(R.id.lv_words);
        assertEquals(3, words.getChildCount());
        View right = words.getChildAt(0), wrong = words.getChildAt(1);
        assertEquals("apple", text(right, R.id.tv_word));
        // A right word hides its answer with INVISIBLE, which keeps the row's layout. A wrong word
        // shows the expected answer with a prefix.
        assertEquals(View.INVISIBLE, right.findViewById(R.id.tv_answer).getVisibility());
        assertEquals("bananna", text(wrong, R.id.tv_word));
        assertEquals(View.VISIBLE, wrong.findViewById(R.id.tv_answer).getVisibility());
        assertEquals("答案：banana", text(wrong, R.id.tv_answer));

        // Back finishes the activity instead of leaving it on screen.
        result.onBackPressed();
        assertTrue(result.isFinishing());
    }
}
