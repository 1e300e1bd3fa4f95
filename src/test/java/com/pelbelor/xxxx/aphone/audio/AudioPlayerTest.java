/*
 * Robolectric tests of the common audio player and the playback service behind it, reached through
 * the binder that AppFlow.audioService returns in setUp. Screens are opened from the intents the
 * app starts and then idled so their audio lists load from the stub server. One test starts from
 * an exercise tip on home and covers play, pause, seek, next, loop and speed, and an exit dialog
 * that leaves playback running. Other tests check that speed and loop settings are kept across
 * visits, that a book's chapters flatten into one list where next and previous skip the chapter
 * row, that an open playlist survives recreation, and that an article plays as a one-item list.
 */
package com.pelbelor.xxxx.aphone.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.test.core.app.ApplicationProvider;

import com.pelbelor.xxxx.aphone.AppFlow;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.common.entity.AudioListEntity;
import com.pelbelor.xxxx.aphone.common.service.AudioPlayBinder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import n3.ExerciseTipEvent;
import zhl.common.utils.PreferenceUtil;

/** The audio player: from the home's exercise tip to playing, its controls, and leaving it. */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * Set in setUp from the running service; the tests read play state, current index, list and
     * media player through it rather than through the screen.
     */
    private AudioPlayBinder binder;

    @Before
    public void setUp() throws Exception {
        AppFlow.startServer();
        binder = AppFlow.audioService();
    }

    @After
    public void tearDown() {
        AppFlow.stopServer();
    }

    private static String text(AudioCommonActivity player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    /**
     * Idles 1.5 s after opening so the list is fetched and playback has started before any
     * assertion.
     */
    private AudioCommonActivity open(Intent intent) throws InterruptedException {
        AudioCommonActivity player = AppFlow.open(AudioCommonActivity.class, intent);
        AppFlow.idle(1500);
        return player;
    }

    @Test
    public void exerciseTipPlaysItsTopicWithTheControlsAndAsksOnLeaving() throws Exception {
        FrameHomeActivity home = AppFlow.loginToHome();
        ExerciseTipEvent tip = new ExerciseTipEvent();
        // A type-1 tip posted on the default EventBus is expected to fill home's eye button, whose
        // first child is tapped next.
        tip.type = 1;
        EventBus.getDefault().post(tip);
        ((ViewGroup) home.findViewById(R.id.eye_button)).getChildAt(0).performClick();
        AudioCommonActivity player = open(AppFlow.idle(2000));

        assertTrue(binder.isPlaying());
        assertEquals("眼保健操", text(player, R.id.tv_chinese_class_name));
        // The max label shows the track's length as mm:ss, so 10:00 is ten minutes.
        assertEquals("10:00", text(player, R.id.tv_audio_max_progress));

        player.findViewById(R.id.btn_chinese_audio_stop).performClick();
        assertFalse(binder.isPlaying());
        player.findViewById(R.id.btn_chinese_audio_play).performClick();
        assertTrue(binder.isPlaying());

        SeekBar seekBar = player.findViewById(R.id.seekBar_chinese_learn_audio);
        // setProgress alone does not seek; the seek happens in the listener's onStopTrackingTouch,
        // which the test calls directly. Progress is in milliseconds, so 60000 is one minute.
        seekBar.setProgress(60000);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        AppFlow.idle(600);
        assertTrue(binder.getMediaPlayer().getCurrentPosition() >= 60000);
        // startsWith allows for the seconds that pass while idling: 60000 ms reads as 01:00, and
        // any label up to 01:09 passes.
        assertTrue(text(player, R.id.tv_audio_progress).startsWith("01:0"));

        player.findViewById(R.id.btn_audio_tonext).performClick();
        AppFlow.idle(1000);
        assertEquals(1, binder.getCurrentIndex());
        assertEquals("眼保健操（慢速）", text(player, R.id.tv_chinese_class_name));

        // One loop tap is expected to store "one" under PLAY_MODEL, and one speed tap to store 1.2
        // under PLAY_SPEED, straight away.
        player.findViewById(R.id.tv_audio_loop).performClick();
        player.findViewById(R.id.view_audio_speed).performClick();
        assertEquals("one", PreferenceUtil.getString(app, "PLAY_MODEL", ""));
        assertEquals(1.2f, PreferenceUtil.getFloat(app, "PLAY_SPEED", 0f), 0.001f);

        // Back does not leave at once: it shows the AudioExitDialog fragment, whose positive
        // button finishes the screen while the service keeps playing.
        player.onBackPressed();
        AppFlow.idle(300);
        DialogFragment exit = (DialogFragment) player.getSupportFragmentManager().findFragmentByTag("AudioExitDialog");
        ((AlertDialog) exit.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlow.idle(300);
        assertTrue(player.isFinishing());
        assertTrue(binder.isPlaying());
    }

    @Test
    public void theSettingsCycleAndComeBackOnTheNextVisit() throws Exception {
        AudioCommonInnerActivity.start(app, 1, 3, 30);
        AudioCommonActivity player = open(AppFlow.idle(500));
        String speeds = "";
        // Starting from x1.0, four speed taps show x1.2, x1.5, x0.8 and then x1.0 again.
        for (int i = 0; i < 4; i++) {
            player.findViewById(R.id.view_audio_speed).performClick();
            speeds += text(player, R.id.tv_chinese_class_learn_multiple) + " ";
        }
        assertEquals("x1.2 x1.5 x0.8 x1.0 ", speeds);
        // A fifth speed tap leaves x1.2. Three loop taps then end on 单曲循环, with 顺序播放 checked after
        // the second tap; both values are expected again on the next visit.
        player.findViewById(R.id.view_audio_speed).performClick();
        player.findViewById(R.id.tv_audio_loop).performClick();
        player.findViewById(R.id.tv_audio_loop).performClick();
        assertEquals("顺序播放", text(player, R.id.tv_audio_loop));
        player.findViewById(R.id.tv_audio_loop).performClick();

        // Opening the player a second time reads the saved speed and loop mode back from
        // preferences.
        AudioCommonInnerActivity.start(app, 1, 3, 30);
        player = open(AppFlow.idle(500));
        assertEquals("x1.2", text(player, R.id.tv_chinese_class_learn_multiple));
        assertEquals("单曲循环", text(player, R.id.tv_audio_loop));
    }

    @Test
    public void aBookListIsFlattenedUnderItsChaptersAndNextSkipsTheChapter() throws Exception {
        // Book 6001's list is expected to flatten into one chapter row of style 4 followed by
        // three rows of style 5.
        AudioCommonActivity.startFromBookType(app, 6001, -1, -1);
        AudioCommonActivity player = open(AppFlow.idle(500));

        List<AudioListEntity> list = binder.getAudioList();
        assertEquals(4, list.size());
        int[] styles = {4, 5, 5, 5};
        String[] names = {"第一单元", "第一课 春天", "第二课 夏天", "第一单元复习"};
        for (int i = 0; i < 4; i++) {
            assertEquals(styles[i], list.get(i).menu_style);
            assertEquals(names[i], list.get(i).cn_name);
        }
        assertEquals(1, list.get(0).position);
        assertEquals(2, list.get(3).position);
        assertEquals(1, list.get(3).lock);
        assertEquals(0, list.get(2).lock);
        assertEquals(1, binder.getCurrentIndex());
        assertTrue(binder.isPlaying());
        assertEquals("第一课 春天", text(player, R.id.tv_chinese_class_name));

        // Three next taps go to 2, then 3, then wrap to 1, never landing on the chapter row at
        // index 0, so the digits build up to "231".
        String played = "";
        for (int i = 0; i < 3; i++) {
            player.findViewById(R.id.btn_audio_tonext).performClick();
            AppFlow.idle(1000);
            played += binder.getCurrentIndex();
        }
        assertEquals("231", played);
        // Previous from index 1 wraps backwards past the chapter row and lands on index 3.
        player.findViewById(R.id.btn_audio_toup).performClick();
        AppFlow.idle(1000);
        assertEquals(3, binder.getCurrentIndex());
        assertEquals("第一单元复习", text(player, R.id.tv_chinese_class_name));
    }

    @Test
    public void theOpenPlaylistStillListsTheBookWhenThePlayerIsRecreated() throws Exception {
        AudioCommonActivity.startFromBookType(app, 6001, -1, -1);
        // Built with an ActivityController instead of AppFlow.open so the test can call recreate
        // on it.
        ActivityController<AudioCommonActivity> player = Robolectric.buildActivity(AudioCommonActivity.class, AppFlow.idle(500)).setup();
        AppFlow.idle(1500);
        player.get().findViewById(R.id.tv_audio_list).performClick();
        AppFlow.idle(300);

        // recreate tears the activity down and rebuilds it as on a configuration change; the
        // fragment manager restores the list dialog, which must still show the book's rows.
        player.recreate();
        AppFlow.idle(500);
        DialogFragment list = (DialogFragment) player.get().getSupportFragmentManager().findFragmentByTag("AudioListDialog");
        ArrayList<View> found = new ArrayList<>();
        list.getDialog().getWindow().getDecorView().findViewsWithText(found, "第二课 夏天", View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view with this lesson's name: the restored list is filled, and filled only
        // once.
        assertEquals(1, found.size());
    }

    @Test
    public void anArticlePlaysAsAListOfItself() throws Exception {
        // An article id opened with JUMP_MODERN becomes a list of one entry whose topic_id is that
        // id.
        AudioCommonActivity.start(app, 8001, 0, AudioCommonActivity.JUMP_MODERN, 0);
        AudioCommonActivity player = open(AppFlow.idle(500));

        assertEquals(1, binder.getAudioList().size());
        assertEquals(8001, binder.getAudioList().get(0).topic_id);
        assertTrue(binder.isPlaying());
        assertEquals("春晓", text(player, R.id.tv_chinese_class_name));
    }
}
