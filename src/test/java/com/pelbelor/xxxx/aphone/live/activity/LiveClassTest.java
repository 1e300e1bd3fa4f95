/*
 * Robolectric tests of the live classes reached from the home page's live list, with native
 * graphics so stroke bitmaps can be read pixel by pixel. liveList logs in and opens the list,
 * enter taps a row's Enter button, and penClass waits until the pen class reports media started.
 * The pen tests check the RTC room the class joins, the strokes it draws from replay and from room
 * messages, and leaving on back. Two tests use LiveRecordPlayView and LiveRecorder directly. The
 * video tests check the stream address, switching lines after stalls, the end record on the server
 * and posting a comment.
 */
package com.pelbelor.xxxx.aphone.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.rtc.BaiduRtcRoom;
import com.google.gson.JsonObject;
import com.pelbelor.livelib.view.LiveRecordPlayView;
import com.pelbelor.xxxx.aphone.AppFlow;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.dialog.CommentInputDialog;
import com.stx.xmarqueeview.XMarqueeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import recorder.LiveRecorder;
import zhl.common.request.RequestConfig;

/** Live classes from the home page's live list (757): entering one (671), the pen board, the video (513). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveClassTest {

    @Before
    public void startServer() throws Exception {
        AppFlow.startServer();
    }

    @After
    public void stopServer() {
        AppFlow.stopServer();
    }

    /**
     * Each call logs in afresh and opens the list from the home page's tv_history view. It returns
     * the marquee whose rows the other helpers address by index.
     */
    private static XMarqueeView liveList() throws Exception {
        FrameHomeActivity home = AppFlow.loginToHome();
        home.findViewById(R.id.tv_history).performClick();
        LiveListActivity list = AppFlow.open(LiveListActivity.class, AppFlow.idle(1000));
        return list.findViewById(R.id.marquee_live);
    }

    /** Taps a row's Enter; the screen it opens (null: none). */
    private static Intent enter(XMarqueeView list, int row) throws Exception {
        list.getRow(row).findViewById(R.id.tv_enter).performClick();
        return AppFlow.idle(2000);
    }

    private static String rowText(XMarqueeView list, int row) {
        return ((TextView) list.getRow(row).findViewById(R.id.tv_live_teacher)).getText().toString();
    }

    /**
     * Polls mediaStarted up to 40 times at 250 ms, 10 s at most. It returns the activity even if
     * media never started, which is why the pen test asserts mediaStarted itself.
     */
    private static PointLiveActivity penClass() throws Exception {
        PointLiveActivity live = AppFlow.open(PointLiveActivity.class, enter(liveList(), 0));
        for (int i = 0; i < 40 && !live.mediaStarted; i++) {
            AppFlow.idle(250);
        }
        return live;
    }

    /** The board's stroke layer. */
    private static Bitmap strokes(PointLiveActivity live) {
        // Relies on child 1 of the play view being an ImageView holding a BitmapDrawable; changing
        // the board's child order breaks every pixel check.
        return ((BitmapDrawable) ((ImageView) live.livePlayView.getChildAt(1)).getDrawable()).getBitmap();
    }

    @Test
    public void enterOpensTheLiveClassAndACancelledOneToasts() throws Exception {
        XMarqueeView list = liveList();
        assertEquals("王老师正在直播中…", rowText(list, 0));
        // The expected time is formatted from the same epoch seconds (×1000 for milliseconds) in
        // the default time zone, so the assertion holds in any zone.
        assertEquals("李老师将于" + new SimpleDateFormat("HH:mm").format(new Date(1893456000L * 1000)) + "进行直播…", rowText(list, 1));
        // Row 2 opens nothing, so enter returns null and only the toast appears.
        assertNull(enter(list, 2));
        assertEquals("该直播课已取消", ShadowToast.getTextOfLatestToast());
        assertEquals(PointLiveActivity.class.getName(), enter(list, 0).getComponent().getClassName());
    }

    @Test
    public void penClassReplaysTheStrokesAndJoinsTheRoom() throws Exception {
        PointLiveActivity live = penClass();
        assertTrue(live.mediaStarted);
        BaiduRtcRoom room = BaiduRtcRoom.last();
        assertEquals("live_room_1", room.roomName);
        assertEquals("rtc-token-live-1", room.token);
        // The room is joined without audio.
        assertFalse(room.settings.HasAudio);
        // Both pixels come from strokes replayed at entry; no room message has been sent yet.
        assertEquals(Color.RED, strokes(live).getPixel(160, 170));
        assertEquals(Color.BLUE, strokes(live).getPixel(200, 300));
    }

    @Test
    public void aRoomMessageIsDrawnAndBackLeavesTheRoom() throws Exception {
        PointLiveActivity live = penClass();
        BaiduRtcRoom room = BaiduRtcRoom.last();
        // 0 is a fully transparent ARGB pixel, so nothing is drawn at (100, 400) before the
        // message.
        assertEquals(0, strokes(live).getPixel(100, 400));
        // The payload reaches the activity through the room delegate's onRoomDataMessage as a
        // UTF-8 ByteBuffer. It is drawn after the 500 ms idle.
        room.delegate.onRoomDataMessage(ByteBuffer.wrap("3,0,30,2,100,400,1,0,3,0,0;3,2,31,2,300,400,1,0,3,0,0;".getBytes(StandardCharsets.UTF_8)));
        AppFlow.idle(500);
        assertEquals(Color.BLUE, strokes(live).getPixel(100, 400));

        // A single back press logs out of the room, destroys it and finishes the activity, and the
        // last toast comes from this path.
        live.onBackPressed();
        assertFalse(room.loggedIn);
        assertTrue(room.destroyed);
        assertTrue(live.isFinishing());
        assertEquals("老师已离开直播间", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pointsAddedAfterTheBoardIsSetAreDrawnWithoutAReplay() throws Exception {
        // Uses a bare Activity so that only the board is involved: the bitmap is set first, then
        // two points are added, and the pixel turns blue without any replay call.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LiveRecordPlayView board = new LiveRecordPlayView(activity);
        activity.setContentView(board);
        board.setBaseVideoInfo2(1, 0, 0, Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888));
        board.addPoint(100, 400, 1, 0, Color.BLUE, false, 3, 0, false);
        board.addPoint(300, 400, 1, 2, Color.BLUE, false, 3, 0, false);
        AppFlow.idle(500);
        assertEquals(Color.BLUE, ((BitmapDrawable) ((ImageView) board.getChildAt(1)).getDrawable()).getBitmap().getPixel(100, 400));
    }

    @Test
    public void aSpeakersPointGoesOutWhereThePenWasPressed() {
        // The data sender collects each outgoing message as a UTF-8 string. Only the first message
        // is asserted.
        LiveRecorder recorder = new LiveRecorder(null, "live/strokes");
        List<String> sent = new ArrayList<>();
        recorder.setDataSender(data -> sent.add(new String(data, StandardCharsets.UTF_8)));
        recorder.onPointerMove(100, 400);
        recorder.onPointerDown(300, false);
        recorder.drawStroke(2, 0, 1, 0, 3, false, 3, 1, false);
        // The record carries 300 from onPointerDown and 400 from onPointerMove, not the moved-to
        // 100.
        assertEquals("3,0,0,2,300,400,1,1,3.0,0,0;", sent.get(0));
    }

    @Test
    public void videoClassPlaysTheDecryptedAddressAndReportsTheEnd() throws Exception {
        // Row 1 opens the video class. Expected paths are built from RequestConfig's base URL, so
        // they follow whatever server the app is configured for.
        VideoLiveActivity live = AppFlow.open(VideoLiveActivity.class, enter(liveList(), 1));
        String base = RequestConfig.getBaseUrl();
        assertEquals(base + "/app/live/2/main.flv", live.videoView.getVideoPath());
        assertTrue(live.videoView.isLowLatency());
        assertTrue(live.mediaStarted);
        // After four info callbacks with code 701, the screen toasts and moves from main.flv to
        // lower1.flv.
        for (int stall = 0; stall < 4; stall++) {
            live.videoView.info(701, 0);
        }
        assertEquals("检测到卡顿，切换线路中...", ShadowToast.getTextOfLatestToast());
        assertEquals(base + "/app/live/2/lower1.flv", live.videoView.getVideoPath());

        // Completion sends one record to the server; the test reads the server's own store table,
        // so exactly one row with live_id 2 and type 1 must exist.
        live.videoView.complete();
        AppFlow.idle(1000);
        List<JsonObject> records = server.Main.store().table("live_records");
        assertEquals(1, records.size());
        assertEquals(2, records.get(0).get("live_id").getAsInt());
        assertEquals(1, records.get(0).get("type").getAsInt());
    }

    @Test
    public void aTypedCommentShowsOnTheLiveScreen() throws Exception {
        VideoLiveActivity live = AppFlow.open(VideoLiveActivity.class, enter(liveList(), 1));
        live.findViewById(R.id.tv_comment).performClick();
        AppFlow.idle(500);
        // The input dialog is found by its fragment tag, and its view holds the text box and
        // submit button.
        View box = ((CommentInputDialog) live.getSupportFragmentManager().findFragmentByTag("comment")).requireView();
        ((EditText) box.findViewById(R.id.comment_et_content)).setText("老师好");
        box.findViewById(R.id.comment_img_submit).performClick();
        AppFlow.idle(300);
        // The comment shows with a trailing newline after it.
        assertEquals("老师好\n", ((TextView) live.findViewById(R.id.tv_live_comments)).getText().toString());
    }
}
