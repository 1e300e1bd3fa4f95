/*
 * Robolectric tests of course items reached from the home page, each starting from a server and a
 * login made in setUp. The first checks that the synced video item routes back through the home
 * screen, downloads the video file and opens the player. The other two walk an outward period from
 * the words screen to the tip screen and on to submitting. They check what the server stored, the
 * score screen and its buttons, and the group id held by the OutwardLessonController singleton.
 */
package com.pelbelor.xxxx.aphone.outward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;

import com.google.gson.JsonObject;
import com.pelbelor.xxxx.aphone.AppFlow;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.data.AppConfig;
import com.pelbelor.xxxx.aphone.english.activity.course.VideoActivity;
import com.pelbelor.xxxx.aphone.english.activity.outward.OutwardLessonActivity;
import com.pelbelor.xxxx.aphone.english.activity.outward.OutwardScoreActivity;
import com.pelbelor.xxxx.aphone.english.activity.outward.OutwardWordsActivity;
import com.pelbelor.xxxx.aphone.english.activity.outward.WordTipActivity;
import com.pelbelor.xxxx.aphone.english.entity.question.QInfoEntity;
import com.pelbelor.xxxx.aphone.util.OutwardLessonController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Collections;

/** The synced course resource (op 222), the outward period (op 223) and its score's buttons. */
@RunWith(RobolectricTestRunner.class)
public class OutwardTest {
    /**
     * Set by setUp before every test and shared by the tapHome helper.
     */
    private FrameHomeActivity home;

    @Before
    public void setUp() throws Exception {
        AppFlow.startServer();
        home = AppFlow.loginToHome();
    }

    @After
    public void tearDown() {
        AppFlow.stopServer();
    }

    /**
     * Returns the Intent that tapping the titled home item started.
     */
    private Intent tapHome(String title) throws InterruptedException {
        return AppFlow.tapText(home, title);
    }

    @Test
    public void syncedVideoDownloadsThenOpens() throws Exception {
        // The tap starts the home activity itself rather than the player, so the intent has to be
        // delivered back to it.
        Intent restart = tapHome("同步课程视频");
        assertEquals(FrameHomeActivity.class.getName(), restart.getComponent().getClassName());
        // the home is singleTask: Android hands it the intent
        ReflectionHelpers.callInstanceMethod(home, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, restart));
        // Within 5000 ms, the player's intent appears and the video file for 2101 exists at its
        // data path.
        Intent video = AppFlow.idle(5000);
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertTrue(new File(AppConfig.getVideoDataPath(2101)).exists());
    }

    @Test
    public void wordsAndTipPeriodPassesWithThreeStars() throws Exception {
        // The lesson screen is built directly from the tapped intent and set up; it then starts
        // the words screen, whose intent the next idle returns.
        Robolectric.buildActivity(OutwardLessonActivity.class, tapHome("课外闯关")).setup();
        OutwardWordsActivity words = AppFlow.open(OutwardWordsActivity.class, AppFlow.idle(1000));
        words.findViewById(R.id.btn_action).performClick();
        WordTipActivity tip = AppFlow.open(WordTipActivity.class, AppFlow.idle(1000));
        // Opening the tip finishes the words screen, so only the tip remains.
        assertTrue(words.isFinishing());
        tip.findViewById(R.id.btn_action).performClick();
        AppFlow.idle(3000);
        // Reads the first submit row in the server's own store: period 2102 with three stars.
        JsonObject record = server.Main.store().table("outward_submits").get(0);
        assertEquals(2102, record.get("period_id").getAsInt());
        assertEquals(3, record.get("star").getAsInt());
        assertEquals("恭喜您,本关已通过！", ShadowToast.getTextOfLatestToast());
        assertTrue(tip.isFinishing());
    }

    /** The words, then the tip that submits, with one question answered right (nothing in the app hands one over yet). */
    private static OutwardScoreActivity toScore(OutwardWordsActivity words) throws Exception {
        words.findViewById(R.id.btn_action).performClick();
        WordTipActivity tip = AppFlow.open(WordTipActivity.class, AppFlow.idle(1000));
        // Adds a question answered right to the shared controller before the submit, so the score
        // counts it as 1 of 1.
        OutwardLessonController.getInstance().addQuestions(Collections.singletonList(new Gson().fromJson(
                "{\"question_guid\": \"q1\", \"user_answer\": {\"question_guid\": \"q1\", \"if_right\": 1}}", QInfoEntity.class)));
        tip.findViewById(R.id.btn_action).performClick();
        return AppFlow.open(OutwardScoreActivity.class, AppFlow.idle(3000));
    }

    @Test
    public void scoreReviewsAllTipsRestartsThePeriodAndEndsIt() throws Exception {
        Robolectric.buildActivity(OutwardLessonActivity.class, tapHome("课外闯关")).setup();
        OutwardScoreActivity score = toScore(AppFlow.open(OutwardWordsActivity.class, AppFlow.idle(1000)));
        // The score text joins stars and right answers over two lines, here 3 stars and 1 of 1.
        assertEquals("3 星\n答对 1 / 1", ((TextView) score.findViewById(R.id.tv_content)).getText().toString());
        WordTipActivity review = AppFlow.open(WordTipActivity.class, AppFlow.tapText(score, "查看知识点"));
        assertEquals("a/an 用在单数名词前", ((TextView) review.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("返回", ((TextView) review.findViewById(R.id.btn_action)).getText().toString());

        // Retrying opens the words screen again and a second submit follows, so the store then
        // holds two rows.
        score = toScore(AppFlow.open(OutwardWordsActivity.class, AppFlow.tapText(score, "再来一次")));
        assertEquals(2, server.Main.store().table("outward_submits").size());
        // While the period is open, the controller's group id is 1. Ending from the score finishes
        // the screen and resets it to 0.
        assertEquals(1, OutwardLessonController.getInstance().getGroupId());
        score.findViewById(R.id.btn_action).performClick();
        assertTrue(score.isFinishing());
        assertEquals(0, OutwardLessonController.getInstance().getGroupId());
    }
}
