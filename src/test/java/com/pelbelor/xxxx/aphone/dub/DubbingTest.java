/*
 * Drives DubbingActivity in Robolectric against the local test server, starting it the way the
 * catalog page does, with a resource built in code. Setup routes the activity's bind to a
 * DubbingService that Robolectric builds, gives every media source a 2000 ms duration, and logs in
 * so the home activity can serve as the launch context. `openDubbing` starts the screen and polls
 * until the downloaded subtitle fills the sentence list. The tests then cover sentence windows and
 * previews, a fake microphone recording that is scored and uploaded, tapping a word to translate
 * it, composing a preview from sentences stored through DubEntityDao, and a locked resource.
 */
package com.pelbelor.xxxx.aphone.dub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.pelbelor.xxxx.aphone.AppFlow;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.dao.DubEntityDao;
import com.pelbelor.xxxx.aphone.data.AppConfig;
import com.pelbelor.xxxx.aphone.english.activity.dubbing.DubCompletedActivity;
import com.pelbelor.xxxx.aphone.english.activity.dubbing.DubbingActivity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.MaterialEntity;
import com.pelbelor.xxxx.aphone.english.entity.dubbing.DubEntity;
import com.pelbelor.xxxx.aphone.service.DubbingService;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerRepeat;
import zhl.common.request.RequestConfig;

/** Dubbing a video sentence by sentence, started as the catalog's dubbing page does: DubbingActivity.start(ctx, resource). */
@RunWith(RobolectricTestRunner.class)
public class DubbingTest {
    /**
     * Set by `setUp` after login and used as the context that `DubbingActivity.start` launches
     * from.
     */
    private FrameHomeActivity home;

    @Before
    public void setUp() throws Exception {
        AppFlow.startServer();
        Application app = ApplicationProvider.getApplicationContext();
        // Without this mapping, Robolectric has no service binder to hand to the activity's
        // `bindService` call for DubbingService, so the connection would never deliver one.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DubbingService.class),
                Robolectric.setupService(DubbingService.class).onBind(null));
        // Each media source reports a 2000 ms duration and no preparation delay, whatever file it
        // points at.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        home = AppFlow.loginToHome();
    }

    @After
    public void tearDown() {
        // Removes the fake microphone installed by the recording test so it does not feed later
        // tests.
        ShadowAudioRecord.clearSource();
        AppFlow.stopServer();
    }

    /**
     * Builds a one-material resource whose video, audio and subtitle URLs share the `.../7001.`
     * prefix, with only the extension differing. `lock` 1 with an empty period opens the dubbing
     * screen; `lock` 0 with a period is used for the locked case.
     */
    private static CourseResourceEntity resource(int lock, String period) {
        String files = RequestConfig.getBaseUrl() + "/app/files/dub/7001.";
        MaterialEntity material = new MaterialEntity();
        material.material_id = 7001;
        material.material_title = "Apple Juice";
        material.video_id = 7001;
        material.audio_id = 7001;
        material.video_url = files + "mp4";
        material.audio_url = files + "mp3";
        material.srt_url = files + "srt";
        CourseResourceEntity res = new CourseResourceEntity();
        res.catalog_id = 8701;
        res.lock = lock;
        res.period = period;
        res.oral_coefficient = 80;
        // Wrapped in an ArrayList because `Arrays.asList` alone gives a list that cannot grow or
        // shrink.
        res.content = new ArrayList<>(Arrays.asList(material));
        return res;
    }

    /**
     * Starts the screen from home, opens it from the Intent that `idle` returns, and polls every
     * 100 ms (at most 50 times, about 5 s) until the list has an adapter. If the adapter never
     * appears, the loop ends quietly and the caller's assertions fail instead.
     */
    private DubbingActivity openDubbing() throws Exception {
        DubbingActivity.start(home, resource(1, ""));
        DubbingActivity screen = AppFlow.open(DubbingActivity.class, AppFlow.idle(1000));
        for (int i = 0; i < 50 && ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter() == null; i++) {
            AppFlow.idle(100); // until the files are downloaded and the sentences listed
        }
        // The tests assert the first sentence's window and player state right after this returns,
        // so the screen gets a further 500 ms to settle.
        AppFlow.idle(500);
        return screen;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theFilesDownloadTheSentencesListAndASentencePlaysItsWindow() throws Exception {
        DubbingActivity screen = openDubbing();
        // The downloaded video and audio land at paths keyed by the material's ids (7001).
        assertTrue(new File(AppConfig.getVideoDataPath(7001)).exists());
        assertTrue(new File(AppConfig.getAudioFilePath(7001)).exists());
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The subtitle file yields three sentences.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("The cat is under the tree.", text(list.getChildAt(1), R.id.tv_english));
        assertEquals("猫在树下。", text(list.getChildAt(1), R.id.tv_chinese));

        JCVideoPlayerRepeat player = screen.findViewById(R.id.player);
        assertEquals(AppConfig.getVideoDataPath(7001), player.url);
        // The player is limited to the first sentence's window, from 500 ms to 2500 ms.
        assertArrayEquals(new int[]{500, 2500}, player.startAndEndTime);
        assertEquals(2, player.currentState);

        list.getChildAt(1).performClick();
        AppFlow.idle(200);
        ArrayList<View> guides = new ArrayList<>(); // the chosen sentence asks for the guide again: it shows once while it is up
        screen.getWindow().getDecorView().findViewsWithText(guides, "欢迎使用！点击任意处开始学习", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, guides.size());
        // Tapping the second row moves the window to that sentence (3000 ms to 4500 ms) and seeks
        // to its start.
        assertArrayEquals(new int[]{3000, 4500}, player.startAndEndTime);
        assertEquals(3000, player.position);
        assertEquals(2, player.currentState);
        // Only the chosen row shows the record controls; the first row's are hidden.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.ll_record).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.ll_record).getVisibility());
        // 1600 ms is longer than the 1500 ms window (4500 - 3000), so the player must have reached
        // the window's end.
        AppFlow.idle(1600);
        assertEquals(5, player.currentState); // the window's end stops it

        // a preview before every sentence is dubbed points at the first undubbed one
        list.getChildAt(1).findViewById(R.id.tv_preview).performClick();
        assertEquals("需要全部配完才能预览哦~", ShadowToast.getTextOfLatestToast());
        AppFlow.idle(200);
        // With no sentence dubbed yet, the preview moves the selection back to row 0, the first
        // undubbed sentence.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.ll_record).getVisibility());
        // A null from `idle` means no new screen was started.
        assertNull(AppFlow.idle(300));
    }

    @Test
    public void aRecordedSentenceIsScoredUploadedAndReplayed() throws Exception {
        // RECORD_AUDIO is granted before the screen opens, since the record tap needs it.
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        DubbingActivity screen = openDubbing();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // the pupil speaks for 0.8 s (40 frames of 20 ms), half of what the 4 words of "I like apple juice." ask for
        int[] frames = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // Reads 0 to 39 fill the buffer with amplitude 3000 and later reads with silence;
                // the 20 ms sleep per read makes those 40 reads last about 0.8 s.
                Arrays.fill(data, offset, offset + size, (short) (frames[0]++ < 40 ? 3000 : 0));
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        // Only the difference in the server's uploads table is asserted, so rows left by earlier
        // tests do not matter.
        int uploads = server.Main.store().table("uploads").size();
        list.getChildAt(0).findViewById(R.id.rv_recorder).performClick();
        JCVideoPlayerRepeat player = screen.findViewById(R.id.player);
        assertTrue(player.muted); // the video plays without sound while recording
        AppFlow.idle(4000); // the sentence's 2 s + 0.5 s, then the score and the upload

        assertEquals(uploads + 1, server.Main.store().table("uploads").size());
        // Integrity 50 matches speech that lasts half as long as the sentence asks for.
        assertEquals("70分 ★★☆☆☆ 流利度100 完整度50 发音0", text(list.getChildAt(0), R.id.tv_score));
        AppFlow.idle(1200); // the shown score goes: the recording plays with the video from the sentence's start
        assertTrue(AudioPlayer.getInstance().isPlaying());
        // 500 ms is the first sentence's start, where the replay rewinds the video.
        assertEquals(500, player.position);
        assertEquals(2, player.currentState);
    }

    @Test
    public void aTappedWordIsTranslated() throws Exception {
        DubbingActivity screen = openDubbing();
        TextView english = ((RecyclerView) screen.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.tv_english);
        Spanned text = (Spanned) english.getText();
        // Only the span over the first letter of "apple" is looked up and invoked; this stands in
        // for a tap on the word.
        int at = text.toString().indexOf("apple");
        text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(english);
        // While the translation is pending, the tapped word carries exactly one background
        // highlight.
        assertEquals(1, ((Spanned) english.getText()).getSpans(at, at + 1, BackgroundColorSpan.class).length);
        AppFlow.idle(1000);

        // The dialog is found by its fragment tag after the 1000 ms wait lets the lookup answer.
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("TranslateDialog");
        assertEquals("n. 苹果", ((TextView) dialog.getDialog().findViewById(R.id.tv_result)).getText().toString());
        dialog.dismiss();
        AppFlow.idle(200);
        // Dismissing the dialog removes the highlight.
        assertEquals(0, ((Spanned) english.getText()).getSpans(at, at + 1, BackgroundColorSpan.class).length);
    }

    @Test
    public void thePreviewComposesAndShowsTheResult() throws Exception {
        // Every stored sentence's audio points at the same silence file on the test server.
        String silence = RequestConfig.getBaseUrl() + "/app/audio/silence.wav";
        int[][] windows = {{500, 2500}, {3000, 4500}, {5000, 7000}};
        // The expected total of 80 equals the mean of these scores, (8000 + 9000 + 7000) / 3 =
        // 8000, divided by 100. Likewise fluency 9000 is shown as 90 and integrity 10000 as 100.
        int[] scores = {8000, 9000, 7000};
        ArrayList<DubEntity> dubbed = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            DubEntity sentence = new DubEntity();
            sentence.material_id = 7001;
            sentence.startTime = windows[i][0];
            sentence.endTime = windows[i][1];
            sentence.english_text = "Sentence " + i;
            sentence.last_score = scores[i];
            sentence.fluency = 9000;
            sentence.integrity = 10000;
            sentence.last_audio_url = silence;
            sentence.last_yun_json = "{}";
            dubbed.add(sentence);
        }
        // Rows already stored for material 7001 are deleted first, so exactly these three count as
        // dubbed.
        DubEntityDao.getInstance().deleteByMaterialId(7001);
        DubEntityDao.getInstance().saveOrUpdateAll(dubbed);
        // The first two stored windows equal the sentence windows asserted in the first test.
        DubbingActivity screen = openDubbing();

        ((RecyclerView) screen.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.tv_preview).performClick();
        // Composing takes up to 2000 ms before the result screen's Intent is returned.
        DubCompletedActivity done = AppFlow.open(DubCompletedActivity.class, AppFlow.idle(2000));
        assertEquals("Apple Juice", ((TextView) done.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("80分 3星", ((TextView) done.findViewById(R.id.tv_score)).getText().toString());
        assertEquals("流利度 90 完整度 100 发音 0，共配音 3 句", ((TextView) done.findViewById(R.id.tv_detail)).getText().toString());
        // The composed video and audio are named after the material id inside the dub directories.
        assertTrue(new File(AppConfig.getDubVideoDir() + "7001.mp4").exists());
        assertTrue(new File(AppConfig.getDubAudioDir() + "7001.m4a").exists());
    }

    @Test
    public void aLockedResourceShowsTheLockedDialog() throws Exception {
        DubbingActivity.start(home, resource(0, "2027-01-01至2027-12-31"));
        // A locked resource starts no screen; the test reads the dialog that
        // `DubbingActivity.start` showed instead.
        assertNull(AppFlow.idle(500));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("“乐配音”需要开通会员后才能学习。", ((TextView) dialog.findViewById(R.id.tv_confirm_message)).getText().toString());
    }
}
