/*
 * Drives the Chinese word-writing screen end to end under Robolectric. setUp starts the local
 * server, logs in, taps the home item and opens ChineseWordWriteActivity. Each test then writes on
 * signaturePad, submits, and checks both the views and the rows the server stored. stroke feeds a
 * horizontal finger stroke as one down, four moves and one up. settle alternates a visibility pass
 * over the view tree with 50 ms of idle time, and HomeworkListTest reuses both helpers, which is
 * why they are public and static. Tests edit the server's tables in place and then reopen the page
 * with the same intent.
 */
package com.pelbelor.xxxx.aphone.chinese;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pelbelor.xxxx.aphone.AppFlow;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.activity.ChineseWordWriteActivity;
import com.pelbelor.xxxx.aphone.chinese.entity.RspWordCustomsList;
import com.pelbelor.xxxx.aphone.ui.chinese.ChineseWordStarView;
import com.pelbelor.xxxx.aphone.util.DensityUtil2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import zhl.common.request.AbsResult;
import zhl.common.request.RequestFactory;

/** The Chinese word dictation (home item 汉字听写, op 231): writing a checkpoint's words, a locked checkpoint. */
@RunWith(RobolectricTestRunner.class)
public class WordWriteTest {
    /**
     * Some tests replace this with a freshly opened page after changing server data; text() always
     * reads from whichever page is current.
     */
    private ChineseWordWriteActivity page;

    @Before
    public void setUp() throws Exception {
        AppFlow.startServer();
        // Every media source played during the tests reports a 300 ms duration with no preparation
        // delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        // an earlier test's last tap on the submit is kept (DensityUtil2.isFastClick) while Robolectric's clock restarts
        DensityUtil2.isFastClick(View.NO_ID, 0);
        // The page is opened from the intent that tapping 汉字听写 on the home screen returns; the
        // 1500 ms idle lets the first word load, since tests read tv_spell at once and expect yī.
        page = AppFlow.open(ChineseWordWriteActivity.class, AppFlow.tapText(AppFlow.loginToHome(), "汉字听写"));
        AppFlow.idle(1500);
    }

    @After
    public void tearDown() {
        AppFlow.stopServer();
    }

    /**
     * Reads the shown text of a view on the current page; a view that is not a TextView throws
     * ClassCastException.
     */
    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Android's part while the app runs: the screen's window shows (Robolectric's never report it), so its shown views are. */
    public static void settle(Activity page, long millis) throws InterruptedException {
        // Runs one round per 50 ms of millis, each a visibility pass then 50 ms of idle:
        // settle(page, 4000) makes 80 rounds, and a millis that is not a multiple of 50 is rounded
        // up by one round (4010 gives 81).
        for (long waited = 0; waited < millis; waited += 50) {
            windowShown(page.getWindow().getDecorView());
            AppFlow.idle(50);
        }
    }

    private static void windowShown(View view) {
        // isShown is true only when the view and all its ancestors are visible, and passing it to
        // onVisibilityAggregated is how a view learns its window shows; parents are visited before
        // their children.
        view.onVisibilityAggregated(view.isShown());
        // Recurses only into ViewGroups; for a plain view the condition fails at once and the body
        // never runs.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            windowShown(((ViewGroup) view).getChildAt(i));
        }
    }

    /** A finger's stroke from (x1, y) to (x2, y) on the view. */
    public static void stroke(View view, float x1, float x2, float y) {
        // All events share one down time taken from the uptime clock, and their event times step
        // on from it.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y, 0));
        for (int i = 1; i <= 4; i++) {
            // Four evenly spaced moves 20 ms apart: for 30 to 200 they land at x 72.5, 115, 157.5
            // and 200, so the last move already reaches x2.
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 4, y, 0));
        }
        // The up at 100 ms ends the gesture at x2; metaState 0 means no modifier keys.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x2, y, 0));
    }

    @Test
    public void aHorizontalStrokeForYiIsRightAndNextOpensCheckpoint2() throws Exception {
        assertEquals("yī", text(R.id.tv_spell));
        stroke(page.findViewById(R.id.signaturePad), 30, 200, 120);
        page.findViewById(R.id.btn_submit).performClick();
        // 4000 ms of settling gives the submit time to be judged and its result views to appear
        // before the checks.
        settle(page, 4000);

        assertEquals(1, ((ChineseWordStarView) page.findViewById(R.id.imgStar1)).getScore());
        // The first stored answer is the one just submitted: marked right, with the written image
        // saved as a png.
        JsonObject answer = server.Main.store().table("word_answers").get(0);
        assertEquals(1, answer.get("if_right").getAsInt());
        assertEquals(true, answer.get("image_url").getAsString().endsWith(".png"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_result).getVisibility());

        // Next moves on to the second checkpoint, whose first word reads èr and whose tv_order is
        // expected to read 1/2.
        page.findViewById(R.id.btn_next_dictation).performClick();
        AppFlow.idle(2000);
        assertEquals("èr", text(R.id.tv_spell));
        assertEquals("1/2", text(R.id.tv_order));
    }

    @Test
    public void sevenRightWordsScoreAHundred() throws Exception {
        // This is the server's live table, so the six deep copies with ids 5411 to 5416 leave
        // seven identical words in all; deepCopy keeps each id change off the original row.
        List<JsonObject> words = server.Main.store().table("word_dictations");
        for (int i = 1; i < 7; i++) {
            JsonObject word = words.get(0).deepCopy();
            word.addProperty("id", 5410 + i);
            words.add(word);
        }
        // Reopened with the same intent so the page loads the seven-word list.
        page = AppFlow.open(ChineseWordWriteActivity.class, page.getIntent());
        // The same horizontal stroke answers each copy, so all seven are right and the stored
        // progress score is 100.
        for (int i = 0; i < 7; i++) {
            stroke(page.findViewById(R.id.signaturePad), 30, 200, 120);
            page.findViewById(R.id.btn_submit).performClick();
            settle(page, 4000);
        }
        assertEquals(100, server.Main.store().table("word_progress").get(0).get("score").getAsInt());
    }

    @Test
    public void aBookWithoutCheckpointsKeepsThePageOpen() throws Exception {
        // With the checkpoint table emptied, the reopened page still shows its level label.
        server.Main.store().table("word_customs").clear();
        page = AppFlow.open(ChineseWordWriteActivity.class, page.getIntent());
        assertEquals("基础字词", text(R.id.tv_word_level));

        // A success result carrying a new, empty RspWordCustomsList is handed straight to
        // onSuccess as the reply to request 453 with 5201; the page must not finish on it.
        AbsResult<RspWordCustomsList> noList = new AbsResult<>();
        noList.setT(new RspWordCustomsList());
        page.onSuccess(RequestFactory.create(453, "5201"), noList);
        assertEquals(false, page.isFinishing());
    }

    @Test
    public void aLockedCheckpointAsksToUnlockTheOnesBefore() throws Exception {
        // Tapping the second checkpoint row, which is locked, shows the toast and leaves the first
        // word on screen.
        AppFlow.tapRow(page.findViewById(R.id.recyclerView), 1);
        assertEquals("请先解锁前面关卡", ShadowToast.getTextOfLatestToast());
        assertEquals("yī", text(R.id.tv_spell));
    }
}
