/*
 * Hosts EvaluateCardView in a bare AppCompatActivity and gives it sentences parsed from JSON with
 * Gson. The SDK's resource host is pointed at the local test server before each test. The tests
 * check word colouring and score text, and the download of a sentence's original audio and its
 * playback within a time range. They check a recording whose score reaches the listener, with
 * voice and silence scripted through ShadowAudioRecord frames. They also check that
 * EvaluateTaskManager never reads two recordings at once, and how a long press and a tap without
 * the microphone permission behave.
 */
package com.velvalix.frame.diandu.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.Gson;
import com.pelbelor.xxxx.aphone.AppFlow;
import com.velvalix.frame.diandu.R;
import com.velvalix.frame.diandu.bean.EvaluateScoreResult;
import com.velvalix.frame.diandu.bean.EvaluateSentence;
import com.velvalix.frame.diandu.request.ApiUrls;
import com.velvalix.frame.diandu.thread.EvaluateTaskManager;
import com.velvalix.frame.diandu.utils.StoragePaths;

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
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import zhl.common.request.RequestConfig;

/** The point-reading SDK's sentence card, hosted by a screen as its pager would. */
@RunWith(RobolectricTestRunner.class)
public class EvaluateCardViewTest {

    @Before
    public void setUp() throws Exception {
        AppFlow.startServer();
        // Audio the card fetches uses this host, so it must point at the running test server
        // before any card is built.
        ApiUrls.setResourceHost(RequestConfig.getBaseUrl());
    }

    @After
    public void tearDown() {
        // Removes the scripted audio source, so a later test cannot read frames meant for an
        // earlier one.
        ShadowAudioRecord.clearSource();
        AppFlow.stopServer();
    }

    private static EvaluateCardView card(String json) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EvaluateCardView card = new EvaluateCardView(activity);
        // Setting the card as the content view attaches it to a window, so findViewById, clicks
        // and drawable lookups behave as on screen.
        activity.setContentView(card);
        card.setSentence(new Gson().fromJson(json, EvaluateSentence.class));
        return card;
    }

    private static boolean shows(View card, int imageId, int drawable) {
        ImageView image = card.findViewById(imageId);
        // Drawables loaded from the same resource share one ConstantState, so this tests which
        // resource is the background without comparing pixels.
        return image.getBackground().getConstantState() == card.getContext().getDrawable(drawable).getConstantState();
    }

    @Test
    public void aWeakWordIsColoured() {
        // Good scores 4.5 and morning 2.0. Only morning is coloured, and its startIndex 5 skips
        // "Good " to cover characters 5 to 12.
        EvaluateCardView card = card("{\"s_id\":\"s1\",\"text\":\"Good morning, Miss Li.\",\"score\":\"62\",\"scoreResults\":"
                + "[{\"word\":\"Good\",\"startIndex\":0,\"score\":4.5},{\"word\":\"morning\",\"startIndex\":5,\"score\":2.0}]}");
        Spanned text = (Spanned) ((TextView) card.findViewById(R.id.tv_content)).getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0xFFFF9B29, spans[0].getForegroundColor());
        assertEquals("morning", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        assertEquals("62分", ((TextView) card.findViewById(R.id.tv_score)).getText().toString());

        // a total card shows its total once finished
        card.setSentence(new Gson().fromJson("{\"s_id\":\"t\",\"isTotal\":true,\"isTotalFinished\":true,\"totalScore\":88}", EvaluateSentence.class));
        assertEquals(View.VISIBLE, card.findViewById(R.id.rl_total).getVisibility());
        assertEquals("88", ((TextView) card.findViewById(R.id.tv_score_ver)).getText().toString());
    }

    @Test
    public void theOriginalIsFetchedFromTheServerAndPlayedInItsRange() throws Exception {
        // Every data source reports 5000 ms, so the player can prepare whatever path the card
        // plays.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        EvaluateCardView card = card("{\"s_id\":\"s2\",\"res_id\":\"r1\",\"text\":\"Hello.\",\"file_path\":\"/app/audio/silence.wav\","
                + "\"str_date\":\"1.0\",\"end_date\":\"2.5\"}");
        File local = new File(StoragePaths.getRootPath() + "/app/audio/silence.wav");
        // The file is absent before the tap, so the card must download it from the server before
        // it can play.
        assertFalse(local.exists());
        View original = card.findViewById(R.id.rl_voice_original);
        original.performClick();
        // Polls for up to 100 × 50 ms until the playing icon appears, since the download and
        // preparation take an uncertain time.
        for (int i = 0; i < 100 && !shows(card, R.id.iv_original, R.drawable.evaluate_ys_2); i++) {
            AppFlow.idle(50); // fetched, then played from 1.0 s
        }
        // The downloaded copy must equal, byte for byte, the file the stub server serves.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/app/audio/silence.wav").toPath()), Files.readAllBytes(local.toPath()));
        // The range is 1.0 to 2.5 s, 1.5 s long. 1400 ms in it still plays, and 200 ms more passes
        // its end, so the idle icon returns.
        AppFlow.idle(1400);
        assertTrue(shows(card, R.id.iv_original, R.drawable.evaluate_ys_2));
        AppFlow.idle(200);
        assertTrue(shows(card, R.id.iv_original, R.drawable.evaluate_ys_1)); // over at 2.5 s

        // played again from the kept file; a tap while it plays stops it
        original.performClick();
        // The kept file plays at once with no fetch, so the playing icon shows right after the
        // tap.
        assertTrue(shows(card, R.id.iv_original, R.drawable.evaluate_ys_2));
        AppFlow.idle(600);
        original.performClick();
        assertTrue(shows(card, R.id.iv_original, R.drawable.evaluate_ys_1));
    }

    @Test
    public void aRecordingStoppedByASecondTapGivesTheListenerItsScore() throws Exception {
        // Grants the microphone permission up front, so the tap records instead of prompting.
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // 0.6 s of voice, 0.6 s of silence, 0.2 s of voice, then silence (20 ms frames)
        AtomicInteger frames = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                int frame = frames.getAndIncrement();
                // && binds tighter than ||, so frames 0-29 and 60-69 are loud and all others
                // silent: 0.6 s of voice, 0.6 s of silence, then 0.2 s of voice.
                Arrays.fill(data, offset, offset + size, (short) (frame < 30 || frame >= 60 && frame < 70 ? 3000 : 0));
                try {
                    // Sleeping 20 ms per read paces the source in real time, so recording length
                    // follows the frame count.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        EvaluateCardView card = card("{\"s_id\":\"s3\",\"res_id\":\"r1\",\"text\":\"你好。\"}");
        List<Object> results = new ArrayList<>();
        List<Boolean> states = new ArrayList<>();
        card.setmListerner(new EvaluateCardView.EvaluateListener() {
            @Override
            public void onEvaluateResult(String wordId, int wordScore, List<EvaluateScoreResult> wrongWords) {
                results.addAll(Arrays.asList(wordId, wordScore, wrongWords));
            }

            @Override
            public void onTestStateChanged(boolean isTest) {
                states.add(isTest);
            }
        });
        View record = card.findViewById(R.id.rl_voice_test);
        record.performClick();
        assertEquals(View.VISIBLE, card.findViewById(R.id.rl_state_testing).getVisibility());
        // Waits until 80 frames, 1.6 s, have been read, past the second voiced span, before the
        // stopping tap.
        while (frames.get() < 80) {
            AppFlow.idle(100);
        }
        record.performClick();
        AppFlow.idle(500);

        // 你 over the first half of the voiced 1.4 s (0.6 of 0.7 s voiced), 好 over the second (0.2 of 0.7 s)
        assertEquals("s3", results.get(0));
        // The total score passed as an int, then each word's score, with 好 checked by name and
        // score.
        assertEquals(57, results.get(1));
        @SuppressWarnings("unchecked")
        List<EvaluateScoreResult> words = (List<EvaluateScoreResult>) results.get(2);
        assertEquals(4.3, words.get(0).getScore(), 0.001);
        assertEquals("好", words.get(1).getWord());
        assertEquals(1.4, words.get(1).getScore(), 0.001);
        // The listener hears exactly one start and one stop.
        assertEquals(Arrays.asList(true, false), states);
        assertEquals(View.GONE, card.findViewById(R.id.rl_state_testing).getVisibility());
    }

    @Test
    public void aStopAndAQuickStartForTheNextSentenceRecordOneAtATime() throws Exception {
        // reading counts the reads in progress at once, and most keeps its highest value;
        // overlapping recordings would push it to 2.
        AtomicInteger reading = new AtomicInteger();
        AtomicInteger most = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                most.accumulateAndGet(reading.incrementAndGet(), Math::max);
                Arrays.fill(data, offset, offset + size, (short) 3000);
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                reading.decrementAndGet();
                return size;
            }
        });
        File dir = ApplicationProvider.getApplicationContext().getCacheDir();
        EvaluateTaskManager manager = EvaluateTaskManager.getInstance();
        // The second start follows the first stop with no idle between, the case where two
        // recordings could overlap.
        manager.startEvaluate("Hello.", "Hello.", new File(dir, "s5.wav").getPath(), "s5");
        AppFlow.idle(300);
        manager.stopEvaluate();
        manager.startEvaluate("Hi.", "Hi.", new File(dir, "s6.wav").getPath(), "s6");
        AppFlow.idle(300);
        manager.stopEvaluate();
        AppFlow.idle(300);
        // Only one read was ever in progress. The second file must also exceed the 44-byte header
        // plus 3200 bytes of samples, so it kept recording after the first stop.
        assertEquals(1, most.get());
        // the second recording ran until its own stop
        assertTrue(new File(dir, "s6.wav").length() > 44 + 32000 / 10);
    }

    @Test
    public void aLongPressOnlyToastsAndATapWithoutTheMicrophoneAsksForIt() throws Exception {
        EvaluateCardView card = card("{\"s_id\":\"s4\",\"res_id\":\"r1\",\"text\":\"你好。\"}");
        View record = card.findViewById(R.id.rl_voice_test);
        // The long press is consumed (performLongClick returns true), shows a hint toast and does
        // not start a recording.
        assertTrue(record.performLongClick());
        AppFlow.idle(100);
        assertEquals("不需要长按，轻轻点击，即可录音！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, card.findViewById(R.id.rl_state_testing).getVisibility());

        // No microphone permission is granted in this test, so the tap shows the permission
        // explanation dialog and the recording state stays hidden.
        record.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("课本点读将访问录音权限，仅用于评测录音功能使用", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(View.GONE, card.findViewById(R.id.rl_state_testing).getVisibility());
    }
}
