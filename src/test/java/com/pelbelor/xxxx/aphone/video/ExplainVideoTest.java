/*
 * Drives the explained-video page through the class web page. The page calls the playStudyVideo
 * bridge with a JSON that holds the video id, the template and a type, and the activity is opened
 * from the Intent that this call queues. Type 2 gives the trace replay: its four files must be on
 * disk, and its player reports the stroke count and seconds once the main looper's clock is moved
 * on. Type 4 gives the plain player, which stops at the free time under a locked-content dialog.
 * The favourite is toggled across two openings of the same video in one class page.
 */
package com.pelbelor.xxxx.aphone.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.AppFlow;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.activity.course.AssignmentExplainVideoActivity;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.util.FilePathUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** The explained video, opened by the class page's bridge playStudyVideo: the pen-trace replay, the plain video, favourite 618, the free time. */
@RunWith(RobolectricTestRunner.class)
public class ExplainVideoTest {

    @Before
    public void setUp() throws Exception {
        AppFlow.startServer();
    }

    @After
    public void tearDown() {
        AppFlow.stopServer();
    }

    /** From home, the class page's script asks the app to play a study video; the explained video page loads it. */
    private static AssignmentExplainVideoActivity play(CommonWebViewActivity page, String json) throws Exception {
        AppFlow.callPage(page, "playStudyVideo", json);
        // The first idle gives back the Intent that the bridge call queued. The longer idle after
        // it lets the downloads and the loading finish before the caller reads any view.
        AssignmentExplainVideoActivity video = AppFlow.open(AssignmentExplainVideoActivity.class, AppFlow.idle(1000));
        AppFlow.idle(3000);
        return video;
    }

    private static CommonWebViewActivity classPage() throws Exception {
        return AppFlow.open(CommonWebViewActivity.class, AppFlow.tapText(AppFlow.loginToHome(), "班级主页"));
    }

    private static String playerText(AssignmentExplainVideoActivity video, int player) {
        // The player's status is read from its first child, which must be a TextView; any other
        // view throws ClassCastException.
        return ((TextView) ((ViewGroup) video.findViewById(player)).getChildAt(0)).getText().toString();
    }

    @Test
    public void aTraceVideoDownloadsInTurnReplaysWithItsSkinAndItsFavouriteToggles() throws Exception {
        CommonWebViewActivity page = classPage();
        String json = "{\"video_info\":{\"task_video_id\":6001,\"template\":1},\"type\":2}";
        AssignmentExplainVideoActivity video = play(page, json);
        // The two images, the trace and the audio are all named by video id 6001. Each must be a
        // regular file, and the failing path is reported in the assertion message.
        for (String path : new String[]{FilePathUtil.getImagePath("6001_q1.png"), FilePathUtil.getImagePath("6001_a1.png"),
                FilePathUtil.getTracePath(6001), FilePathUtil.getAudioPath(6001)}) {
            assertTrue(path, new File(path).isFile());
        }
        assertEquals("Unit 3 Animals 讲解", ((TextView) video.findViewById(R.id.tv_title)).getText().toString());
        // The root background must be a ColorDrawable for this cast to work. Its colour is
        // compared with the parsed skin colour.
        assertEquals(Color.parseColor("#FFF3E0"), ((ColorDrawable) video.findViewById(R.id.ll_root).getBackground()).getColor());
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
        // After 4 s of looper time the replay has drawn 8 of its 8 strokes at the 3 s mark.
        assertEquals("笔迹 8/8  3s", playerText(video, R.id.tsd_play_view));

        video.findViewById(R.id.iv_flavor).performClick();
        AppFlow.idle(1000);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // The video is finished and played again from the same class page. The second load reads
        // the favourite flag that the first tap set, so the same tap now removes it.
        video.finish();
        // the next read of the video tells it is a favourite: a tap takes it back
        play(page, json).findViewById(R.id.iv_flavor).performClick();
        AppFlow.idle(1000);
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPlainVideoPlaysItsUrlAndUnpaidStopsAtTheFreeTimeWithTheLockedDialog() throws Exception {
        AssignmentExplainVideoActivity video = play(classPage(), "{\"video_info\":{\"task_video_id\":6002,\"template\":1},\"type\":4}");
        // The status holds the URL of video 6002 on whatever host is in use, followed by a running
        // count of seconds, so the regex leaves the host and the seconds open.
        assertTrue(playerText(video, R.id.niceVideoPlayer).matches("http://.*/app/files/video/6002.mp4 播放中 \\d+s"));
        // Moving the looper on by 20 s reaches the free time. The latest dialog is the locked one,
        // and the player is paused at 20s.
        shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.SECONDS);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.tv_confirm_message)).getText().toString().contains("作业讲评"));
        assertTrue(playerText(video, R.id.niceVideoPlayer).endsWith("已暂停 20s"));
    }
}
