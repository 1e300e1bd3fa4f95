/*
 * Tests the 口语闯关 slot on the English training page. Tapping it should store the lesson's sentences
 * through LessonSentenceDao and start CourseSpokenEmigratedActivity. When the first request fails,
 * a retry dialog lets the request go through once the server is back. setUp starts the server,
 * clears RequestSender's cache, logs in and opens the training page from the home item 英语训练;
 * tearDown stops the server.
 */
package com.pelbelor.xxxx.aphone.coursesteps;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.pelbelor.xxxx.aphone.AppFlow;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.CourseSpokenEmigratedActivity;
import com.pelbelor.xxxx.aphone.english.activity.training.EnglishTrainingActivity;
import com.pelbelor.xxxx.aphone.english.dao.LessonSentenceDao;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonSentenceEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import zhl.common.request.RequestSender;

/** The course steps: the training page (op 221) runs a slot through util/CourseController. */
@RunWith(RobolectricTestRunner.class)
public class CourseStepsTest {
    private EnglishTrainingActivity training;

    @Before
    public void setUp() throws Exception {
        AppFlow.startServer();
        // Cleared in each setUp, so the failure test's request is not answered from a reply kept
        // by an earlier test.
        RequestSender.clearCache();
        FrameHomeActivity home = AppFlow.loginToHome();
        training = AppFlow.open(EnglishTrainingActivity.class, AppFlow.tapText(home, "英语训练"));
    }

    @After
    public void tearDown() {
        AppFlow.stopServer();
    }

    /** Taps the 口语闯关 slot (source 5, lesson 7001) of the first row. */
    private void tapSpokenSlot() {
        RecyclerView rows = training.findViewById(R.id.rv_training);
        // The slot is the tl_two view inside the first laid-out row; getChildAt(0) is null if the
        // list has no rows yet.
        rows.getChildAt(0).findViewById(R.id.tl_two).performClick();
    }

    @Test
    public void source5StoresTheLessonSentencesAndOpensTheSpokenPage() throws Exception {
        tapSpokenSlot();
        // idle(3000) covers the lesson request and the saving of its sentences; the returned
        // Intent names the next screen started.
        Intent next = AppFlow.idle(3000);
        assertEquals(CourseSpokenEmigratedActivity.class.getName(), next.getComponent().getClassName());
        List<String> texts = new ArrayList<>();
        // Reads lesson 7001 back from the local database and expects two sentences, one of them
        // How are you?.
        for (LessonSentenceEntity s : LessonSentenceDao.getInstance().queryByLessonId(7001)) {
            texts.add(s.english_text);
        }
        assertEquals(2, texts.size());
        assertEquals(true, texts.contains("How are you?"));
    }

    @Test
    public void aFailed106RetriesTheLessonAndThenOpens() throws Exception {
        // With the server stopped, the slot's request fails and the retry dialog appears. The
        // server is restarted before retry is tapped, so the second attempt succeeds and the
        // spoken page opens.
        server.Main.stop();
        tapSpokenSlot();
        AppFlow.idle(2000);
        Dialog retry = ShadowDialog.getLatestDialog();
        AppFlow.startServer();
        retry.findViewById(R.id.tv_confirm_positive).performClick();
        Intent next = AppFlow.idle(3000);
        assertEquals(CourseSpokenEmigratedActivity.class.getName(), next.getComponent().getClassName());
    }
}
