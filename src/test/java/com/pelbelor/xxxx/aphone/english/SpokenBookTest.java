/*
 * Walks the spoken textbook against the test server. It covers the book list from its home item, a
 * lesson's challenge, the leaderboard reached through JumpOpHelper op 214, and a PK against a
 * listed user. Recording permission and AppFlow.voicedMicrophone are set before each test so the
 * reading screens can record. readAll taps record twice per sentence and returns the intent the
 * last stop leads to. Lessons and sentences are stored in LessonDao and LessonSentenceDao, which
 * the tests query. The second test shows that a finished challenge changes both the open book list
 * and a resumed leaderboard.
 */
package com.pelbelor.xxxx.aphone.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.Gson;
import com.pelbelor.xxxx.aphone.AppFlow;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.download.DownloadManager2;
import com.pelbelor.xxxx.aphone.english.activity.study.SpokenEmigratedActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.SpokenMainActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.SpokenPkActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.SpokenPkResultDetailActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.SpokenRankListActivity;
import com.pelbelor.xxxx.aphone.english.dao.LessonDao;
import com.pelbelor.xxxx.aphone.english.dao.LessonSentenceDao;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonEntity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonPKResultEntity;
import com.pelbelor.xxxx.aphone.entity.JumpOpEntity;
import com.pelbelor.xxxx.aphone.util.JumpOpHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The spoken textbook from its course-module item (type 11), the challenge's star as the leaderboard waits for it,
 * and a PK to its result.
 */
@RunWith(RobolectricTestRunner.class)
public class SpokenBookTest {

    @Before
    public void setUp() throws Exception {
        AppFlow.startServer();
        // The reading screens record audio, which needs RECORD_AUDIO, so the permission is granted
        // to the application before any screen opens.
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AppFlow.voicedMicrophone();
    }

    /** The kept lessons and sentences (their audio urls name this test's server) and the downloads' name cache go too. */
    @After
    public void tearDown() throws Exception {
        LessonDao.getInstance().deleteAll();
        LessonSentenceDao.getInstance().deleteAll();
        DownloadManager2.cancelAll();
        // Also removes the microphone source that voicedMicrophone installed.
        ShadowAudioRecord.clearSource();
        AppFlow.stopServer();
    }

    /**
     * Taps the home item by its label, then waits for the lesson list to load before returning.
     */
    private static SpokenMainActivity openBook(FrameHomeActivity home) throws Exception {
        SpokenMainActivity book = AppFlow.open(SpokenMainActivity.class, AppFlow.tapText(home, "口语课本"));
        AppFlow.idle(1000);
        return book;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Reads every sentence of the open challenge or PK (a voice of 2 s each); the screen it then starts. */
    private static Intent readAll(Activity reading, int sentences) throws Exception {
        Intent next = null;
        for (int i = 0; i < sentences; i++) {
            // The first tap starts recording, 2 s of voice are captured, and the second tap stops
            // it. The 4 s idle lets the scoring answer and the next sentence or screen appear.
            // Each pass overwrites next, so only the intent after the last sentence is returned.
            reading.findViewById(R.id.iv_record).performClick();
            AppFlow.idle(2000);
            reading.findViewById(R.id.iv_record).performClick();
            next = AppFlow.idle(4000);
        }
        return next;
    }

    /** The leaderboard's PK button on 王小刚's week row. */
    private static Intent pkWang(SpokenRankListActivity board) throws Exception {
        // Page 0 of the pager is the week board, and row 1 is the first entry after the user's own
        // row.
        ViewGroup pager = board.findViewById(R.id.vp_billboard);
        ((ListView) pager.getChildAt(0).findViewById(R.id.lv_list_view)).getChildAt(1).findViewById(R.id.tv_billboard_pk).performClick();
        // Returns null when the tap starts nothing.
        return AppFlow.idle(5000);
    }

    @Test
    public void theBookListsAndKeepsItsLessonsAndALessonOpensItsChallenge() throws Exception {
        SpokenMainActivity book = openBook(AppFlow.loginToHome());
        ListView list = book.findViewById(R.id.lv_lessons);
        assertEquals("Lesson 1 Good morning", text(list.getChildAt(0), R.id.tv_lesson_name));
        // The open first lesson shows three empty stars, while the second row shows a text in
        // place of stars.
        assertEquals("☆☆☆", text(list.getChildAt(0), R.id.tv_lesson_star));
        assertEquals("未解锁", text(list.getChildAt(1), R.id.tv_lesson_star));
        // Loading the list also stores its two lessons locally.
        List<LessonEntity> kept = LessonDao.getInstance().queryLessons(3, 1, 1, 30);
        assertEquals(2, kept.size());
        assertEquals(3810, kept.get(1).lesson_id);

        // Tapping the locked lesson only raises a toast. The open lesson starts
        // SpokenEmigratedActivity with its lesson_id.
        list.getChildAt(1).findViewById(R.id.tv_lesson_name).performClick();
        assertEquals("还没有闯关到这里哦，你必须先解锁之前的关卡！", ShadowToast.getTextOfLatestToast());
        list.getChildAt(0).findViewById(R.id.tv_lesson_name).performClick();
        Intent challenge = AppFlow.idle(5000);
        assertEquals(SpokenEmigratedActivity.class.getName(), challenge.getComponent().getClassName());
        assertEquals(7101, challenge.getIntExtra("lesson_id", 0));
    }

    @Test
    public void aPassedChallengeKeepsItsStarsAndTheLeaderboardLetsThePkStart() throws Exception {
        FrameHomeActivity home = AppFlow.loginToHome();
        SpokenMainActivity book = openBook(home);
        // Starts the leaderboard as op 214 does, with star 0 in the parameter. With that value,
        // the PK tap below starts nothing and raises a toast.
        JumpOpHelper.jump(home, new Gson().fromJson("{\"op_type\": 214, \"parameter\": {\"lesson_id\": 7101,"
                + " \"name\": \"Lesson 1 Good morning\", \"grade_id\": 3, \"volume\": 1, \"lock\": 1, \"star\": 0}}", JumpOpEntity.class), false);
        // Built with an ActivityController, not AppFlow.open, so the test can pause and resume the
        // same board later.
        ActivityController<SpokenRankListActivity> board = Robolectric.buildActivity(SpokenRankListActivity.class, AppFlow.idle(1000)).setup();
        AppFlow.idle(1500);
        assertEquals(null, pkWang(board.get()));
        assertEquals("你必须先解锁本关卡，解锁后再来和他PK吧！", ShadowToast.getTextOfLatestToast());

        board.get().findViewById(R.id.bt_billboard_start).performClick();
        SpokenEmigratedActivity challenge = AppFlow.open(SpokenEmigratedActivity.class, AppFlow.idle(5000));
        // Two sentences are read through the challenge.
        Intent result = readAll(challenge, 2);
        assertEquals(SpokenPkResultDetailActivity.class.getName(), result.getComponent().getClassName());
        // The challenge ends in a result that is not a PK (is_pk_result false), with a total score
        // of 10000.
        assertFalse(result.getBooleanExtra("is_pk_result", true));
        assertEquals(10000, ((LessonPKResultEntity) result.getSerializableExtra("pk_result")).total_score);
        // The three stars reach LessonDao and the book list, which is still open. The list now
        // shows full stars for lesson 1 and empty stars, not the locked text, for lesson 2.
        assertEquals(3, LessonDao.getInstance().queryLesson(7101).star);
        ListView lessons = book.findViewById(R.id.lv_lessons);
        assertEquals("★★★", text(lessons.getChildAt(0), R.id.tv_lesson_star));
        assertEquals("☆☆☆", text(lessons.getChildAt(1), R.id.tv_lesson_star));

        // After pause and resume the board picks up the new stars, so the same PK tap now starts
        // SpokenPkActivity.
        board.pause().resume();
        AppFlow.idle(1500);
        assertEquals(SpokenPkActivity.class.getName(), pkWang(board.get()).getComponent().getClassName());
    }

    @Test
    public void aPkAgainstALowerScoreEndsInAWonPkResult() throws Exception {
        // This time the board is opened from its home item by label, with no lesson parameter
        // passed in.
        Intent rank = AppFlow.tapText(AppFlow.loginToHome(), "口语天梯榜");
        SpokenRankListActivity board = AppFlow.open(SpokenRankListActivity.class, rank);
        AppFlow.idle(1500);
        SpokenPkActivity pk = AppFlow.open(SpokenPkActivity.class, pkWang(board));
        // The PK screen names the opponent from the tapped row with their 96 points.
        assertEquals("对手 王小刚 96分", text(pk.getWindow().getDecorView(), R.id.tv_opponent));

        // Reading both sentences ends in a PK result that was won (if_win 1) with pk_id 1005.
        Intent result = readAll(pk, 2);
        assertTrue(result.getBooleanExtra("is_pk_result", false));
        LessonPKResultEntity pkResult = (LessonPKResultEntity) result.getSerializableExtra("pk_result");
        assertEquals(1, pkResult.if_win);
        assertEquals(1005, pkResult.pk_id);
        SpokenPkResultDetailActivity detail = AppFlow.open(SpokenPkResultDetailActivity.class, result);
        assertEquals("PK结果", text(detail.getWindow().getDecorView(), R.id.tv_title));
    }
}
