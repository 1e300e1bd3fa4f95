/*
 * Exercises the spoken leaderboard opened from its home item. It covers the week and month boards
 * for two users, the praise toggle and how a reload shows it, a recording played from two
 * segments, and the start button for a locked lesson. openBoard logs in, keeps the board's start
 * intent in rankIntent and opens it. reopen builds a fresh activity from that same intent, so a
 * test can load the board again after changing something. row reads one list row from a pager
 * page.
 */
package com.pelbelor.xxxx.aphone.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.AppFlow;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.english.activity.mclass.StudentInfoFragmentActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.SpokenRankListActivity;
import com.google.gson.Gson;
import com.pelbelor.xxxx.aphone.entity.JumpOpEntity;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.JumpOpHelper;
import com.pelbelor.xxxx.aphone.util.audio.ZHLMediaPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import zhl.common.request.RequestConfig;

/** The spoken leaderboard from its home item (op 214): the boards 109/143, the praise toggle 156, a recording's segments. */
@RunWith(RobolectricTestRunner.class)
public class SpokenRankTest {
    /**
     * The intent that started the board, kept so reopen can open it again without going back
     * through the home screen. openBoard sets it, and so do tests that reach the board some other
     * way.
     */
    private Intent rankIntent;

    @Before
    public void startServer() throws Exception {
        AppFlow.startServer();
    }

    @After
    public void stopServer() {
        AppFlow.stopServer();
    }

    private SpokenRankListActivity openBoard() throws Exception {
        rankIntent = AppFlow.tapText(AppFlow.loginToHome(), "口语天梯榜");
        return reopen();
    }

    private SpokenRankListActivity reopen() throws Exception {
        SpokenRankListActivity board = AppFlow.open(SpokenRankListActivity.class, rankIntent);
        // Waits for the boards to load and the pages to bind.
        AppFlow.idle(1500);
        return board;
    }

    /** Row i of the week (page 0) or month (1) board; row 0 is the user's own entry. */
    private static View row(SpokenRankListActivity board, int page, int i) {
        ViewGroup pager = board.findViewById(R.id.vp_billboard);
        return ((ListView) pager.getChildAt(page).findViewById(R.id.lv_list_view)).getChildAt(i);
    }

    /**
     * Returns the TextView itself, not its text, so a test can click it and read the updated text
     * afterwards.
     */
    private static TextView text(View row, int id) {
        return row.findViewById(id);
    }

    @Test
    public void weekAndMonthBoardsWithTheOwnEntryOnTop() throws Exception {
        SpokenRankListActivity board = openBoard();
        View me = row(board, 0, 0);
        assertEquals("李小明", text(me, R.id.tv_billboard_name).getText().toString());
        // The user's own row shows rank 4 and 86 points. Row 1 is the top entry and carries a
        // medal.
        assertEquals("4", text(me, R.id.tv_billboard_ranking).getText().toString());
        assertEquals("86分", text(me, R.id.tv_billboard_score).getText().toString());
        View first = row(board, 0, 1);
        assertEquals("王小刚", text(first, R.id.tv_billboard_name).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_billboard_medal).getVisibility());
        assertEquals("96分", text(first, R.id.tv_billboard_score).getText().toString());
        assertEquals("15", text(first, R.id.tv_billboard_prise).getText().toString());
        // The PK count is shortened and shown as 1.5K.
        assertEquals("1.5K", text(first, R.id.tv_billboard_pk).getText().toString());
        assertEquals("张小红", text(row(board, 1, 1), R.id.tv_billboard_name).getText().toString());

        // The row's parent is the week ListView. Clicking row 2 opens that user's space with uid
        // 1002.
        ListView week = (ListView) row(board, 0, 2).getParent();
        week.performItemClick(row(board, 0, 2), 2, 0);
        Intent space = AppFlow.idle(500);
        assertEquals(StudentInfoFragmentActivity.class.getName(), space.getComponent().getClassName());
        assertEquals(1002L, space.getLongExtra("uid", 0));
    }

    @Test
    public void anotherUserSeesTheSameBoardsWithTheirOwnEntry() throws Exception {
        // Logs in as a second user through the password panel and takes the home screen the login
        // starts.
        AppFlow.passwordPanel("13800000002", "pass456").findViewById(R.id.btn_login).performClick();
        rankIntent = AppFlow.tapText(AppFlow.open(FrameHomeActivity.class, AppFlow.idle(5000)), "口语天梯榜");
        SpokenRankListActivity board = reopen();
        View me = row(board, 0, 0);
        assertEquals("张小红", text(me, R.id.tv_billboard_name).getText().toString());
        // The own row is now the second-ranked entry, so it carries a medal. The same user also
        // appears again at row 2 of the ranked list.
        assertEquals(View.VISIBLE, me.findViewById(R.id.iv_billboard_medal).getVisibility()); // 2nd
        assertEquals("91分", text(me, R.id.tv_billboard_score).getText().toString());
        assertEquals("王小刚", text(row(board, 0, 1), R.id.tv_billboard_name).getText().toString());
        assertEquals("张小红", text(row(board, 0, 2), R.id.tv_billboard_name).getText().toString());
        assertEquals("93分", text(row(board, 1, 0), R.id.tv_billboard_score).getText().toString());
    }

    @Test
    public void praiseTogglesTheCountAndAReloadShowsIt() throws Exception {
        SpokenRankListActivity board = openBoard();
        TextView wang = text(row(board, 0, 1), R.id.tv_billboard_prise);
        wang.performClick();
        // The count changes on the tap itself, without waiting for the server.
        assertEquals("16", wang.getText().toString());
        TextView zhang = text(row(board, 0, 2), R.id.tv_billboard_prise);
        zhang.performClick();
        assertEquals("34", zhang.getText().toString());
        // Lets the praise requests reach the server before the board is opened again.
        AppFlow.idle(1000);

        SpokenRankListActivity again = reopen();
        assertEquals("16", text(row(again, 0, 1), R.id.tv_billboard_prise).getText().toString());
        // After the reload, the first row keeps 16 and stays selected, while the second shows 34
        // and is not selected.
        assertTrue(row(again, 0, 1).findViewById(R.id.tv_billboard_prise).isSelected());
        assertEquals("34", text(row(again, 0, 2), R.id.tv_billboard_prise).getText().toString());
        assertFalse(row(again, 0, 2).findViewById(R.id.tv_billboard_prise).isSelected());
    }

    @Test
    public void aRecordingPlaysItsSegmentsInTurnWithPauseAndResume() throws Exception {
        SpokenRankListActivity board = openBoard();
        // Row 1's recording is two 1000 ms segments under this base url. Both are registered with
        // the shadow player so that it can play them.
        String segment = RequestConfig.getBaseUrl() + "/app/spoken/1005-";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(segment + "1.mp3"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(segment + "2.mp3"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        View play = row(board, 0, 1).findViewById(R.id.ib_billboard_icon);
        AudioPlayer player = AudioPlayer.getInstance();

        play.performClick();
        AppFlow.idle(300);
        assertTrue(player.isPlaying());
        // After about 300 ms of play, the second tap pauses, and the player is still paused 1500
        // ms later.
        play.performClick();
        AppFlow.idle(1500);
        assertEquals(ZHLMediaPlayer.MediaState.MEDIA_PAUSED, player.getMediaState());
        // The third tap resumes from where the pause left off.
        play.performClick();
        // the first segment's last 700 ms, then the second
        AppFlow.idle(1200);
        // Of the 1200 ms, 700 finish the first segment and 500 fall in the second, so playback is
        // still running.
        assertTrue(player.isPlaying());
        AppFlow.idle(1500);
        // Another 1500 ms is more than the second segment's remaining 500 ms, so both segments are
        // done.
        assertEquals(ZHLMediaPlayer.MediaState.MEDIA_FINISHED, player.getMediaState());
    }

    @Test
    public void aLockedLessonIsNotStarted() throws Exception {
        // Op 214 with isLock true. The intent it starts becomes rankIntent so reopen can open this
        // board.
        JumpOpHelper.jump(AppFlow.loginToHome(), new Gson().fromJson("{\"op_type\": 214, \"parameter\": {\"lesson_id\": 7101,"
                + " \"name\": \"Lesson 1 Good morning\", \"isLock\": true}}", JumpOpEntity.class), false);
        rankIntent = AppFlow.idle(1000);
        reopen().findViewById(R.id.bt_billboard_start).performClick();
        assertEquals("还没有闯关到这里哦，你必须先解锁之前的关卡！", ShadowToast.getTextOfLatestToast());
        // The refused start tap starts nothing, so idle returns null.
        assertEquals(null, AppFlow.idle(500));
    }
}
