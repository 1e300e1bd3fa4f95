/*
 * Drives three dictation flows. The first is the unit list on LWHomeActivity, with multi-choose
 * and the grade-volume dialog. The second reads a unit through LWStartActivity and
 * LWParentDuringActivity into LWResultActivity. The third takes a word list handed in from the
 * 单词笔记 web page through UnitWordsDictationSelectActivity. Playback is faked with
 * ShadowMediaPlayer's media info provider, which records every DataSource a player is given in
 * played and reports each clip as 300 ms long, so tests check which audio was asked for.
 * playToTheEnd marks the read screen's views visible and advances the main looper until the next
 * activity starts; its Intent is then opened as the result screen.
 */
package com.pelbelor.xxxx.aphone.dictation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;
import com.pelbelor.xxxx.aphone.AppFlow;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.download.DownloadManager2;
import com.pelbelor.xxxx.aphone.english.activity.course.LWHomeActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.LWParentDuringActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.LWResultActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.LWStartActivity;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.qiaokao.UnitWordsDictationSelectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import zhl.common.request.RequestConfig;

/** The dictation: its home (op 218) and 多选, the parent-read and the bridge's unit words, closed with their result. */
@RunWith(RobolectricTestRunner.class)
public class DictationTest {
    /**
     * Filled by the media info provider each time a player is given a source, in order and with
     * repeats.
     */
    private final List<DataSource> played = new ArrayList<>();
    private FrameHomeActivity home;

    @Before
    public void setUp() throws Exception {
        AppFlow.startServer();
        // Set before login so every player created afterwards is covered; 300 ms duration and no
        // preparation delay keep each clip short for the looper-driven playback.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(300, 0);
        });
        home = AppFlow.loginToHome();
    }

    @After
    public void tearDown() {
        AppFlow.stopServer();
    }

    private Intent tapHome(String title) throws InterruptedException {
        return AppFlow.tapText(home, title);
    }

    /**
     * Reads only laid-out children, so units below the visible area are not listed.
     */
    private static List<String> units(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_unit_name)).getText().toString());
        }
        return names;
    }

    /** Android's part: the window of the screen shows (Robolectric's windows never report visible), so its views are. */
    private static void windowShown(View view) {
        // Walks the tree depth first and passes each view its own isShown value, so a view hidden
        // by itself or by a parent is still reported as not visible.
        view.onVisibilityAggregated(view.isShown());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            windowShown(((ViewGroup) view).getChildAt(i));
        }
    }

    /** Lets the countdown, the start sound and each word play until the next screen starts. */
    private static Intent playToTheEnd(Activity during) throws InterruptedException {
        windowShown(during.getWindow().getDecorView());
        Intent next = null;
        // Runs up to 200 rounds of 200 ms of looper time, about 40 s of simulated time, and stops
        // at the first started activity. getNextStartedActivity also removes that intent from the
        // queue. The 10 ms real sleep gives other threads wall-clock time, because idleFor only
        // advances the main looper's clock.
        for (int i = 0; i < 200 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
            next = shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity();
            Thread.sleep(10);
        }
        // A final idle lets the end of the read settle; next stays null when nothing started
        // within the 200 rounds.
        AppFlow.idle(500);
        return next;
    }

    @Test
    public void theBookUnitsShowAnotherVolumeOthersMultiChooseTakesOneToThree() throws Exception {
        LWHomeActivity page = AppFlow.open(LWHomeActivity.class, tapHome("英语听写"));
        RecyclerView list = page.findViewById(R.id.rv_list);
        // The current volume lists these four units, while choosing 三年级下册 later lists only Unit 1
        // School.
        assertEquals(Arrays.asList("Unit 1 Fruit", "Unit 2 Animals", "Unit 3 Colours", "Unit 4 Numbers"), units(list));

        page.findViewById(R.id.tv_multi_choose).performClick();
        AppFlow.idle(100);
        // In multi-choose, playing with nothing chosen toasts 至少需要选择一个单元. Of four unit taps, the
        // fourth toasts 最多可以选择三个单元, so at most three units can be chosen.
        page.findViewById(R.id.tv_play).performClick();
        assertEquals("至少需要选择一个单元", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 4; i++) {
            list.getChildAt(i).performClick();
        }
        assertEquals("最多可以选择三个单元", ShadowToast.getTextOfLatestToast());

        AppFlow.idle(100);
        page.findViewById(R.id.tv_grade_volume).performClick();
        AppFlow.idle(300);
        // The volume dialog is found by the tag LWGradeVolumeDialog, and its row by the text
        // 三年级下册.
        DialogFragment dialog = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("LWGradeVolumeDialog");
        ArrayList<View> rows = new ArrayList<>();
        dialog.requireView().findViewsWithText(rows, "三年级下册", View.FIND_VIEWS_WITH_TEXT);
        rows.get(0).performClick();
        AppFlow.idle(1000);
        assertEquals(Arrays.asList("Unit 1 School"), units(list));
    }

    @Test
    public void aUnitIsReadToItsEndWithItsRecordACollectIsStoredAndTakenBack() throws Exception {
        LWHomeActivity page = AppFlow.open(LWHomeActivity.class, tapHome("英语听写"));
        ((RecyclerView) page.findViewById(R.id.rv_list)).getChildAt(0).performClick();
        AppFlow.open(LWStartActivity.class, AppFlow.idle(1000)).findViewById(R.id.btn_action).performClick();
        LWParentDuringActivity during = AppFlow.open(LWParentDuringActivity.class, AppFlow.idle(1000));

        RecyclerView rows = during.findViewById(R.id.rv_list);
        // The first word's collect control toggles: one tap stores a row with material_id 18011
        // and a second tap removes it. collected is checked again without re-reading the table,
        // and the test expects that same list to be empty.
        rows.getChildAt(0).findViewById(R.id.tv_add_collect).performClick();
        AppFlow.idle(1000);
        List<JsonObject> collected = server.Main.store().table("dict_collections");
        assertEquals(1, collected.size());
        assertEquals(18011, collected.get(0).get("material_id").getAsInt());
        rows.getChildAt(0).findViewById(R.id.tv_add_collect).performClick();
        AppFlow.idle(1000);
        assertTrue(collected.isEmpty());

        Intent result = playToTheEnd(during);
        // After the read, the first study record holds catalog_id 1801 and key_from 8.
        JsonObject record = server.Main.store().table("dict_study_records").get(0);
        assertEquals(1801, record.get("catalog_id").getAsInt());
        assertEquals(8, record.get("key_from").getAsInt());
        // For a book unit, the player is given the path that DownloadManager2.buildFilePath builds
        // from the URL with 2 and 0L, not the URL itself.
        String apple = RequestConfig.getBaseUrl() + "/app/dict/apple.wav";
        assertTrue(played.contains(DataSource.toDataSource(DownloadManager2.buildFilePath(2, 0L, apple))));
        String shown = ((TextView) AppFlow.open(LWResultActivity.class, result).findViewById(R.id.tv_content)).getText().toString();
        // The result text must show both words, each as the word, two spaces, then its meaning;
        // the message argument prints the whole text if the check fails.
        assertTrue(shown, shown.contains("apple  苹果") && shown.contains("pear  梨"));
    }

    @Test
    public void closingTheReadAfterItsLastWordStartsNothing() throws Exception {
        LWHomeActivity page = AppFlow.open(LWHomeActivity.class, tapHome("英语听写"));
        ((RecyclerView) page.findViewById(R.id.rv_list)).getChildAt(0).performClick();
        AppFlow.open(LWStartActivity.class, AppFlow.idle(1000)).findViewById(R.id.btn_action).performClick();
        // Built with an ActivityController so the test can drive pause, stop and destroy itself.
        ActivityController<LWParentDuringActivity> during = Robolectric.buildActivity(LWParentDuringActivity.class, AppFlow.idle(1000)).setup();
        playToTheEnd(during.get());
        // Clearing played after the last word means any source recorded in the 3000 ms after
        // destroy would be playback started by the closed screen; the test expects none.
        played.clear();
        during.pause().stop().destroy();
        AppFlow.idle(3000);
        assertTrue(played.toString(), played.isEmpty());
    }

    @Test
    public void theBridgesWordsAllChosenArePlayed() throws Exception {
        CommonWebViewActivity notes = AppFlow.open(CommonWebViewActivity.class, tapHome("单词笔记"));
        String base = RequestConfig.getBaseUrl() + "/app/dict/";
        // Calls noteWordsPractice on the page with a JSON of two words, each with id, english_text
        // and an audio_url on the local server.
        AppFlow.callPage(notes, "noteWordsPractice", "{\"type\":2,\"subject_id\":30,\"book_id\":7001,\"title\":\"Unit 1\",\"words\":["
                + "{\"id\":9101,\"english_text\":\"apple\",\"audio_url\":\"" + base + "apple.wav\"},"
                + "{\"id\":9102,\"english_text\":\"pear\",\"audio_url\":\"" + base + "pear.wav\"}]}");
        UnitWordsDictationSelectActivity select = AppFlow.open(UnitWordsDictationSelectActivity.class, AppFlow.idle(1000));
        // Choosing all words and starting leads through LWStartActivity to the read screen.
        select.findViewById(R.id.tv_word_practice_all).performClick();
        AppFlow.idle(100);
        select.findViewById(R.id.btn_learn_start).performClick();
        AppFlow.open(LWStartActivity.class, AppFlow.idle(1000)).findViewById(R.id.btn_action).performClick();
        LWParentDuringActivity during = AppFlow.open(LWParentDuringActivity.class, AppFlow.idle(1000));

        Intent result = playToTheEnd(during);
        // Words handed in this way are played from their audio_url exactly as given.
        assertTrue(played.contains(DataSource.toDataSource(base + "apple.wav")));
        assertTrue(played.contains(DataSource.toDataSource(base + "pear.wav")));
        // The select screen stays open during the read and finishes only when back is tapped on
        // the result screen.
        assertFalse(select.isFinishing());
        AppFlow.open(LWResultActivity.class, result).findViewById(R.id.tv_back).performClick();
        assertTrue(select.isFinishing());
    }

    @Test
    public void theWordsStayChosenWhenTheSelectScreenIsRecreated() throws Exception {
        CommonWebViewActivity notes = AppFlow.open(CommonWebViewActivity.class, tapHome("单词笔记"));
        AppFlow.callPage(notes, "noteWordsPractice", "{\"type\":2,\"subject_id\":30,\"book_id\":7001,\"title\":\"Unit 1\",\"words\":["
                + "{\"id\":9101,\"english_text\":\"apple\",\"audio_url\":\"" + RequestConfig.getBaseUrl() + "/app/dict/apple.wav\"}]}");
        ActivityController<UnitWordsDictationSelectActivity> select = Robolectric.buildActivity(UnitWordsDictationSelectActivity.class, AppFlow.idle(1000)).setup();
        // recreate rebuilds the select screen as on a configuration change, and select.get() then
        // returns the new instance. Choosing all words still starts LWStartActivity, so the words
        // passed in survive the rebuild.
        select.recreate();
        select.get().findViewById(R.id.tv_word_practice_all).performClick();
        AppFlow.idle(100);
        select.get().findViewById(R.id.btn_learn_start).performClick();
        assertEquals(LWStartActivity.class.getName(), AppFlow.idle(1000).getComponent().getClassName());
    }
}
