package com.pelbelor.xxxx.aphone.math;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.AppFlow;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.math.activity.MathPracticeMouthDetailActivity;
import com.pelbelor.xxxx.aphone.math.activity.MathPracticeMouthPKActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Mental arithmetic: the practice a course module starts, the PK of the home item 口算PK. */
@RunWith(RobolectricTestRunner.class)
public class MentalMathsTest {

    @Before
    public void setUp() throws Exception {
        AppFlow.startServer();
    }

    @After
    public void tearDown() {
        AppFlow.stopServer();
    }

    @Test
    public void aWrongAnswerKeepsTheQuestionAndTheRightOneShowsTheNext() throws Exception {
        // as a type-8 course module starts it (CourseResourceLauncher)
        MathPracticeMouthDetailActivity.start(AppFlow.loginToHome(), 3203, 2, true);
        MathPracticeMouthDetailActivity practice = AppFlow.open(MathPracticeMouthDetailActivity.class, AppFlow.idle(1000));
        assertEquals("3+4=", question(practice));

        answer(practice, R.id.bt_key_8);
        assertEquals("3+4=", question(practice));

        answer(practice, R.id.bt_key_7);
        assertEquals("9-5=", question(practice));
    }

    @Test
    public void aWrongPKAnswerMovesOnToTheNextQuestion() throws Exception {
        MathPracticeMouthPKActivity pk = AppFlow.open(MathPracticeMouthPKActivity.class, AppFlow.tapText(AppFlow.loginToHome(), "口算PK"));
        assertEquals("3+4=", question(pk));

        answer(pk, R.id.bt_key_8);
        assertEquals("9-5=", question(pk));
    }

    /**
     * Clears, types the key, confirms. The clear also keeps the confirm from counting as a repeat
     * of an earlier test's (DensityUtil2.isFastClick keeps the last click, Robolectric's clock restarts).
     */
    private static void answer(Activity screen, int key) throws InterruptedException {
        screen.findViewById(R.id.bt_key_clean).performClick();
        AppFlow.idle(100);
        screen.findViewById(key).performClick();
        AppFlow.idle(100); // ButterKnife takes one click a frame
        screen.findViewById(R.id.bt_key_confirm).performClick();
        AppFlow.idle(1500);
    }

    private static String question(Activity screen) {
        return ((TextView) screen.findViewById(R.id.ltv_current)).getText().toString();
    }
}
