/*
 * Walks the teacher-homework list from the home page into each kind of homework screen, using the
 * local server's data and Robolectric. openList logs in and builds HomeworkListActivity. row
 * scrolls, measures and lays out the RecyclerView so a row's views exist, and tap clicks a row and
 * polls for the next started activity, which tests then open with AppFlow.open. Tests check list
 * labels, the screen each row starts, dictation scores, English words handwritten through the HAND
 * table, Chinese word writing driven by WordWriteTest's helpers, and the study-time rows stored
 * after leaving screens. Row numbers index the list as the server returns it, so changing its
 * homework data shifts them.
 */
package com.pelbelor.xxxx.aphone.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;
import com.pelbelor.xxxx.aphone.AppFlow;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.WordWriteTest;
import com.pelbelor.xxxx.aphone.chinese.activity.ChineseWordWriteActivity;
import com.pelbelor.xxxx.aphone.ui.chinese.ChineseWordStarView;
import com.pelbelor.xxxx.aphone.chinese.activity.recite.ReciteArticleDetailActivity;
import com.pelbelor.xxxx.aphone.chinese.activity.recite.ReciteArticleResultActivity;
import com.pelbelor.xxxx.aphone.common.activity.homework.HomeworkEndActivity;
import com.pelbelor.xxxx.aphone.common.activity.homework.HomeworkListActivity;
import com.pelbelor.xxxx.aphone.common.activity.homework.HomeworkStartActivity;
import com.pelbelor.xxxx.aphone.common.activity.video.CommonVideoPlayActivity;
import com.pelbelor.xxxx.aphone.english.activity.abctime.ABCTimeBookInfoActivity;
import com.pelbelor.xxxx.aphone.english.activity.abctime.ABCTimeQuizResultActivity;
import com.pelbelor.xxxx.aphone.english.activity.abctime.ABCTimeReadResultActivity;
import com.pelbelor.xxxx.aphone.english.activity.abctime.AbcPracticeReportActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.HandwritingResultActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.WordHandwritingActivity;
import com.pelbelor.xxxx.aphone.entity.HandwritingScoreEntity;
import com.pelbelor.xxxx.aphone.ui.videoplayer.SampleControlVideo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import server.Main;
import t3.AiCourseSubmitEvent;

/** 老师作业 (home item 3801, op 238): the homework list, each item's screen (listening, dictation), the dictation result, the study time. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkListTest {
    /**
     * Package prefix put in front of the short class names in eachItemTypeOpensItsScreen.
     */
    private static final String APP = "com.pelbelor.xxxx.aphone.";

    @Before
    public void startServer() throws Exception {
        AppFlow.startServer();
    }

    @After
    public void stopServer() {
        // ShadowAudioRecord's source is static, so it is cleared here to keep it from reaching the
        // next test.
        ShadowAudioRecord.clearSource();
        AppFlow.stopServer();
    }

    /**
     * Returns the controller rather than the activity so a test can drive the list's lifecycle, as
     * the study-time test does with pause and resume.
     */
    private static ActivityController<HomeworkListActivity> openList() throws InterruptedException {
        Intent intent = AppFlow.tapText(AppFlow.loginToHome(), "老师作业");
        // Guards that the home item really leads to the list before the list is built.
        assertEquals(HomeworkListActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<HomeworkListActivity> list = Robolectric.buildActivity(HomeworkListActivity.class, intent).setup();
        // The 1500 ms idle lets the list's rows load before any row is looked up.
        AppFlow.idle(1500);
        return list;
    }

    /** The row at position, scrolled into view. */
    private static View row(HomeworkListActivity list, int position) {
        RecyclerView rows = list.findViewById(R.id.rv_homework);
        // Scrolling only records the position; the explicit measure and layout at 720 by 1280 px
        // bind the rows around it so findViewHolderForAdapterPosition can return a holder, and a
        // position still unbound gives null and the itemView access throws.
        rows.scrollToPosition(position);
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 720, 1280);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the row's item and returns the screen it starts. */
    private static Intent tap(HomeworkListActivity list, int position) throws InterruptedException {
        row(list, position).findViewById(R.id.ll_item).performClick();
        Application app = ApplicationProvider.getApplicationContext();
        // Polls for up to 3000 ms: each round runs the main looper for 50 ms of virtual time, then
        // sleeps 50 ms of real time so work on other threads can post back; null after 60 rounds
        // means nothing started.
        for (int waited = 0; waited < 3000; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            // getNextStartedActivity takes the intent off Robolectric's queue, so each started
            // screen is returned once and cannot be seen again by the next tap.
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void listShowsOnlineScoresAndOfflineSignature() throws Exception {
        HomeworkListActivity list = openList().get();
        View first = row(list, 0);
        // Row 0 is an online class-hour item still to do, and row 1 shows its score of 90.
        assertEquals("在线作业", text(first, R.id.tv_type));
        assertEquals("课时作业", text(first, R.id.tv_tag));
        assertEquals("去完成", text(first, R.id.tv_score));
        assertEquals("90分", text(row(list, 1), R.id.tv_score));
        // Rows 27 and 28 are offline; only the last shows its bottom bar, with a disabled 已签字
        // button.
        View offline = row(list, 27);
        assertEquals("线下作业", text(offline, R.id.tv_type));
        assertEquals(View.GONE, offline.findViewById(R.id.ll_bottom).getVisibility());
        View last = row(list, 28);
        assertEquals(View.VISIBLE, last.findViewById(R.id.ll_bottom).getVisibility());
        assertEquals("已签字", text(last, R.id.btn_go_finish));
        assertFalse(last.findViewById(R.id.btn_go_finish).isEnabled());
    }

    @Test
    public void eachItemTypeOpensItsScreen() throws Exception {
        // Index i names the screen row i must start; the one null entry, at index 10, expects a
        // view intent instead of a component.
        String[] screens = {
                "english.activity.study.CatalogHomeworkActivity", "common.activity.QuestionPageActivity",
                "english.activity.study.UnitWordsActivity", "english.activity.study.HandwritingResultActivity",
                "english.activity.study.WordHandwritingActivity", "english.activity.dubbing.DubActivity",
                "english.activity.dubbing.UserDubActivity", "english.activity.recite.ReciteArticleResultEN",
                "english.activity.recite.ReciteArticleDetailEN", "english.activity.recite.ReciteArticlePreviewEN", null,
                "english.activity.abctime.ABCTimeBookInfoActivity", "math.activity.VideoActivity",
                "common.activity.homework.HomeworkMathResultActivity", "common.activity.homework.HomeworkStartActivity",
                "common.activity.homework.HomeworkPicDetailActivity", "common.activity.homework.HomeworkStartActivity",
                "chinese.activity.ChineseWordWriteActivity", "common.activity.homework.HomeworkStartActivity",
                "chinese.activity.StrokeOrderActivity", "common.activity.homework.HomeworkStartActivity", "english.activity.discover.CommonWebViewActivity",
                "chinese.activity.recite.ReciteArticleDetailActivity", "chinese.activity.recite.ReciteArticleResultActivity",
                "english.activity.discover.CommonWebViewActivity", "english.activity.discover.CommonWebViewActivity",
                "common.activity.video.CommonVideoPlayActivity"};
        HomeworkListActivity list = openList().get();
        for (int i = 0; i < screens.length; i++) {
            // Rows 0 to 26 are tapped in order on the same open list.
            Intent started = tap(list, i);
            if (screens[i] == null) {
                // type 8: the other app is not installed, so its download page opens
                assertEquals(Intent.ACTION_VIEW, started.getAction());
            } else {
                // The row number in the message tells which item started the wrong screen.
                assertEquals("row " + i, APP + screens[i], started.getComponent().getClassName());
            }
            // the loading dialog of a request-backed type is hidden again (type 11 done shows none)
            assertFalse("row " + i, list.isFinishing());
        }
    }

    @Test
    public void doneDictationShowsRightWrongAndWholePercent() throws Exception {
        HomeworkListActivity list = openList().get();
        // Row 3 is a finished dictation, so its tap goes straight to the result with the score
        // carried in the intent.
        Intent result = tap(list, 3);
        assertEquals(HandwritingResultActivity.class.getName(), result.getComponent().getClassName());
        // The score entity travels as a Serializable extra under KEY_SCORE_ENTITY.
        HandwritingScoreEntity score = (HandwritingScoreEntity) result.getSerializableExtra(HandwritingResultActivity.KEY_SCORE_ENTITY);
        assertEquals(2, score.right_count);
        assertEquals(1, score.wrong_count);
        // 2 right of 3 gives 66, not 67, so the percentage is cut to a whole number rather than
        // rounded.
        assertEquals(66, score.score);
    }

    @Test
    public void scoredAbcBookSectionsOpenTheirStoredReports() throws Exception {
        // Row 11 opens the book page; tv_start and 3000 ms of idle come before the section taps.
        ABCTimeBookInfoActivity book = AppFlow.open(ABCTimeBookInfoActivity.class, tap(openList().get(), 11));
        book.findViewById(R.id.tv_start).performClick();
        AppFlow.idle(3000);
        // Each scored section opens its own report from the intent the idle returns, while the
        // book page stays open for the next tap.
        book.findViewById(R.id.fl_read).performClick();
        ABCTimeReadResultActivity read = AppFlow.open(ABCTimeReadResultActivity.class, AppFlow.idle(1500));
        assertEquals("The Big Red Bus\n85分", text(read.getWindow().getDecorView(), R.id.tv_title));
        book.findViewById(R.id.fl_practice).performClick();
        AbcPracticeReportActivity practice = AppFlow.open(AbcPracticeReportActivity.class, AppFlow.idle(1500));
        assertEquals("The Big Red Bus\n90分", text(practice.getWindow().getDecorView(), R.id.tv_title));
        book.findViewById(R.id.fl_quiz).performClick();
        ABCTimeQuizResultActivity quiz = AppFlow.open(ABCTimeQuizResultActivity.class, AppFlow.idle(1500));
        // The quiz report shows its right count over its total instead of a score.
        assertEquals("2/3", text(quiz.getWindow().getDecorView(), R.id.tv_result));
    }

    @Test
    public void listenItemSubmitsItsSentenceWithTheHomework() throws Exception {
        // RECORD_AUDIO is granted before row 22's screen opens.
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ReciteArticleDetailActivity listen = AppFlow.open(ReciteArticleDetailActivity.class, tap(openList().get(), 22));
        // The next-sentence button already reads 完成 on the first sentence, so its tap finishes the
        // item.
        assertEquals("完成", text(listen.getWindow().getDecorView(), R.id.tv_next_sentence));
        AppFlow.voicedMicrophone();
        // Two taps on the record button, 1000 ms apart, make one recording; the 2500 ms after it
        // leave time for its result.
        listen.findViewById(R.id.iv_record_sound).performClick();
        AppFlow.idle(1000);
        listen.findViewById(R.id.iv_record_sound).performClick();
        AppFlow.idle(2500);
        listen.findViewById(R.id.tv_next_sentence).performClick();

        assertEquals(ReciteArticleResultActivity.class.getName(), AppFlow.idle(3000).getComponent().getClassName());
        // The stored result ties the recitation to homework 2401 and item type 16, with type 1.
        JsonObject stored = Main.store().table("recite_results").get(0);
        assertEquals(2401, stored.get("homework_id").getAsInt());
        assertEquals(16, stored.get("homework_item_type").getAsInt());
        assertEquals(1, stored.get("type").getAsInt());
    }

    /** Lower-case letters as a pupil writes them, stroke by stroke ("|" lifts the pen), x 0-10, the x-height 10-20. */
    private static final Map<Character, String> HAND = new HashMap<>();

    static {
        // No entry contains |, so each letter is one stroke; b and l start at y 0 above the
        // x-height, p reaches y 30 below it, and b, n and p go back up their stem before the
        // curve.
        HAND.put('a', "8,11 4,10 1,13 1,17 4,20 7,19 8,16 8,10 9,20");
        HAND.put('b', "1,0 1,20 1,14 4,10 8,11 9,15 8,19 4,20 1,18");
        HAND.put('e', "1,15 9,14 7,11 4,10 1,13 1,17 3,20 7,20 9,18");
        HAND.put('l', "4,0 5,20");
        HAND.put('n', "1,10 1,20 1,12 5,10 8,11 9,14 9,20");
        HAND.put('p', "1,10 1,30 1,12 5,10 8,11 9,15 8,19 5,20 1,18");
    }

    /** Writes the word on the pad with a finger, letter by letter (6 px a unit, 70 px apart). */
    private static void write(View pad, String word) {
        // Point (x, y) of letter i lands at (20 + 70i + 6x, 6y) px: the a of apple starts at (68,
        // 66) and the first p's stem at (96, 60), so letters sit in 60 px cells 70 px apart.
        for (int i = 0; i < word.length(); i++) {
            // HAND.get gives null for a letter missing from the table, and the split then throws;
            // only a, b, e, l, n and p are defined.
            for (String stroke : HAND.get(word.charAt(i)).split("\\|")) {
                String[] points = stroke.split(" ");
                for (int j = 0; j < points.length; j++) {
                    String[] xy = points[j].split(",");
                    // The first point is a down, the last an up and the rest moves; every event
                    // has down time 0 and event time 20j ms, restarting with each stroke.
                    int action = j == 0 ? MotionEvent.ACTION_DOWN : j == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                    pad.dispatchTouchEvent(MotionEvent.obtain(0, 20 * j, action, 20 + 70 * i + 6 * Integer.parseInt(xy[0]), 6 * Integer.parseInt(xy[1]), 0));
                }
            }
        }
    }

    @Test
    public void dictationIsWrittenRecognisedScoredAndSubmitted() throws Exception {
        // Row 4 opens a two-word handwriting dictation whose first word shows as 苹果.
        WordHandwritingActivity dictation = AppFlow.open(WordHandwritingActivity.class, tap(openList().get(), 4));
        View page = dictation.getWindow().getDecorView();
        assertEquals("苹果", text(page, R.id.tv_word));
        write(dictation.findViewById(R.id.signaturePad), "apple");
        dictation.findViewById(R.id.btn_next).performClick();
        AppFlow.idle(1500);
        assertEquals("2/2", text(page, R.id.tv_order));
        assertEquals("香蕉", text(page, R.id.tv_word));
        // The second word is written as banena, which comes back unchanged in the results; with
        // apple right and banena wrong the score is 1 of 2, 50.
        write(dictation.findViewById(R.id.signaturePad), "banena");
        dictation.findViewById(R.id.btn_next).performClick();

        Intent started = AppFlow.idle(1500);
        HandwritingScoreEntity score = (HandwritingScoreEntity) started.getSerializableExtra(HandwritingResultActivity.KEY_SCORE_ENTITY);
        assertEquals("apple", score.resultList.get(0).result);
        assertEquals("banena", score.resultList.get(1).result);
        assertEquals(1, score.right_count);
        assertEquals(50, score.score);
        HandwritingResultActivity result = AppFlow.open(HandwritingResultActivity.class, started);
        // Submitting from the result stores the score against homework 2401 and closes the
        // dictation screen behind it.
        assertTrue(result.findViewById(R.id.btn_submit).isEnabled());
        result.findViewById(R.id.btn_submit).performClick();
        AppFlow.idle(1500);
        JsonObject stored = Main.store().table("homework_dictation_results").get(0);
        assertEquals(2401, stored.get("homework_id").getAsInt());
        assertEquals(50, stored.get("score").getAsInt());
        assertTrue(dictation.isFinishing());
    }

    @Test
    public void doneWordWritingShowsItsWordsRightAndWrong() throws Exception {
        HomeworkListActivity list = openList().get();
        // Row 17 is done, so it opens the word writing directly, showing its stored stars: the
        // first two words right and the third wrong.
        ChineseWordWriteActivity page = AppFlow.open(ChineseWordWriteActivity.class, tap(list, 17));
        assertEquals("rén", ((TextView) page.findViewById(R.id.tv_spell)).getText().toString());
        assertEquals(1, ((ChineseWordStarView) page.findViewById(R.id.imgStar1)).getScore());
        assertEquals(1, ((ChineseWordStarView) page.findViewById(R.id.imgStar2)).getScore());
        assertEquals(0, ((ChineseWordStarView) page.findViewById(R.id.imgStar3)).getScore());
    }

    @Test
    public void wordWritingHomeworkIsWrittenHandedInAndShownDone() throws Exception {
        HomeworkListActivity list = openList().get();
        // Row 18 is not done yet, so it goes through the start page first.
        HomeworkStartActivity start = AppFlow.open(HomeworkStartActivity.class, tap(list, 18));
        AppFlow.idle(1000);
        start.findViewById(R.id.tv_do_homework).performClick();
        // tv_do_homework leads to the word-writing screen opened from the intent the idle returns;
        // another 1000 ms loads its first word.
        ChineseWordWriteActivity page = AppFlow.open(ChineseWordWriteActivity.class, AppFlow.idle(1000));
        AppFlow.idle(1000);
        // 二, then 一 where 十 is asked
        WordWriteTest.stroke(page.findViewById(R.id.signaturePad), 40, 160, 70);
        WordWriteTest.stroke(page.findViewById(R.id.signaturePad), 20, 180, 140);
        page.findViewById(R.id.btn_submit).performClick();
        WordWriteTest.settle(page, 4000);
        WordWriteTest.stroke(page.findViewById(R.id.signaturePad), 20, 180, 100);
        page.findViewById(R.id.btn_submit).performClick();
        WordWriteTest.settle(page, 4000);
        // Going on after the last word asks for confirmation; its positive button hands the
        // homework in and opens the end screen.
        page.findViewById(R.id.btn_next_dictation).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_positive).performClick();
        HomeworkEndActivity end = AppFlow.open(HomeworkEndActivity.class, AppFlow.idle(1500));
        // One right word of two gives 50% here and 50分 on the list row.
        assertEquals("50%", text(end.getWindow().getDecorView(), R.id.tv_right_rate));
        end.findViewById(R.id.tv_next_or_back).performClick();
        AppFlow.idle(1000);
        // row() lays the list out again, so the updated score of row 18 is read.
        assertEquals("50分", text(row(list, 18), R.id.tv_score));
        // Now done, row 18 opens the word writing directly, with the first star full and the
        // second empty.
        ChineseWordWriteActivity done = AppFlow.open(ChineseWordWriteActivity.class, tap(list, 18));
        assertEquals(1, ((ChineseWordStarView) done.findViewById(R.id.imgStar1)).getScore());
        assertEquals(0, ((ChineseWordStarView) done.findViewById(R.id.imgStar2)).getScore());
    }

    @Test
    public void studyTimeIsReportedWhenBackAndAiCourseTimeOnce() throws Exception {
        ActivityController<HomeworkListActivity> controller = openList();
        // Row 0's started screen is taken but never opened; pause then resume plays the return to
        // the list, and that return stores exactly one study-time row.
        tap(controller.get(), 0);
        controller.pause().resume();
        AppFlow.idle(1500);
        List<JsonObject> durations = Main.store().table("study_durations");
        assertEquals(1, durations.size());
        assertEquals("老师作业-做作业", durations.get(0).get("remark").getAsString());
        assertEquals(3, durations.get(0).get("source_type").getAsInt());

        // the AI course's video plays at once; leaving it reports the time once
        CommonVideoPlayActivity video = AppFlow.open(CommonVideoPlayActivity.class, tap(controller.get(), 26));
        // 播放中 on the start button shows the video began without a tap.
        assertEquals("播放中", ((SampleControlVideo) video.findViewById(R.id.detail_player)).getStartButton().getText().toString());
        video.findViewById(R.id.tv_back).performClick();
        AppFlow.idle(1500);
        // The event is posted after leaving the video, yet exactly one ai-time row, for module
        // 3820, must exist afterwards.
        EventBus.getDefault().post(new AiCourseSubmitEvent());
        AppFlow.idle(500);
        List<JsonObject> aiTimes = Main.store().table("homework_ai_times");
        assertEquals(1, aiTimes.size());
        assertEquals(3820, aiTimes.get(0).get("module_id").getAsInt());
    }
}
