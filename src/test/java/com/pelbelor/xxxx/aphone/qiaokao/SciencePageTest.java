/*
 * Tests the science page, reached through the home drawer. Its module shows a play count and
 * recommended entries, and it plays through the AudioPlayService binder fetched before each test.
 * Its list dialog has rows that toggle playback or open the player. openSciencePage logs in, picks
 * the drawer's second menu and polls until loaded sees both the count and the entries. findList
 * walks the dialog's view tree to reach its ListView. The tests compare the binder's state and the
 * page texts with the stub server's data, and one first removes a list from the store.
 */
package com.pelbelor.xxxx.aphone.qiaokao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;
import com.pelbelor.xxxx.aphone.AppFlow;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.audio.AudioCommonActivity;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.common.service.AudioPlayBinder;
import com.pelbelor.xxxx.aphone.common.service.AudioPlayService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;


/** The science page: its module from 680 and 484, playing in AudioPlayService, the list dialog. */
@RunWith(RobolectricTestRunner.class)
public class SciencePageTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    private AudioPlayBinder binder;

    @Before
    public void setUp() throws Exception {
        AppFlow.startServer();
        // The binder comes from AppFlow.audioService before each test. The tests read its playing
        // state and current index to see what the page asked the service to play.
        binder = AppFlow.audioService();
    }

    @After
    public void tearDown() {
        AppFlow.stopServer();
    }

    /** From login, the drawer's second menu 科学百科. */
    private static FrameHomeActivity openSciencePage() throws InterruptedException {
        FrameHomeActivity home = AppFlow.loginToHome();
        home.findViewById(R.id.tv_drawer).performClick();
        AppFlow.idle(500);
        ((ViewGroup) home.findViewById(R.id.ll_drawer_menu)).getChildAt(1).performClick();
        AppFlow.idle(1500);
        // the page's answers come in real time: on a busy machine give them up to ten seconds more
        for (int i = 0; i < 20 && !loaded(home); i++) {
            AppFlow.idle(500);
        }
        return home;
    }

    /**
     * Needs both views inflated and filled: a non-empty count text and at least one entry. The
     * null checks cover the time before the page's layout is in place.
     */
    private static boolean loaded(FrameHomeActivity home) {
        TextView count = home.findViewById(R.id.tv_playcount);
        ViewGroup entries = home.findViewById(R.id.ll_item_science_recommond);
        return count != null && count.getText().length() > 0 && entries != null && entries.getChildCount() > 0;
    }

    private static String playWord(ListView rows, int position) {
        // getChildAt counts visible rows, so position equals the list position only while the list
        // is scrolled to its top.
        return ((TextView) rows.getChildAt(position).findViewById(R.id.tv_audio_play)).getText().toString();
    }

    @Test
    public void theModulePlaysAllOrAnEntryAndItsListTogglesAndOpensThePlayer() throws Exception {
        FrameHomeActivity home = openSciencePage();
        TextView count = home.findViewById(R.id.tv_playcount);
        assertEquals("查看全部（共3", count.getText().toString());
        ViewGroup entries = home.findViewById(R.id.ll_item_science_recommond);
        // The count names three items while only two entries are shown, so the entry tapped below
        // maps to index 2 of the list.
        assertEquals(2, entries.getChildCount());

        home.findViewById(R.id.rl_playall).performClick();
        AppFlow.idle(500);
        assertTrue(binder.isPlaying());
        assertEquals(0, binder.getCurrentIndex());

        entries.getChildAt(1).performClick(); // 种子去旅行, the list's third
        AppFlow.idle(500);
        assertTrue(binder.isPlaying());
        assertEquals(2, binder.getCurrentIndex());

        count.performClick();
        AppFlow.idle(500);
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("AudioListDialog");
        ListView rows = findList(dialog.getDialog().getWindow().getDecorView());
        // Row 2 is the item playing, so its button reads the pause word. Each tap toggles both
        // playback and the word. The second tap is asserted without idling, so the resume must
        // take effect within the click.
        assertEquals("暂停", playWord(rows, 2));
        rows.getChildAt(2).findViewById(R.id.tv_audio_play).performClick();
        AppFlow.idle(100);
        assertFalse(binder.isPlaying());
        assertEquals("播放", playWord(rows, 2));
        rows.getChildAt(2).findViewById(R.id.tv_audio_play).performClick();
        assertTrue(binder.isPlaying());

        // Tapping row 1 must open the player for the list's second item and dismiss the dialog.
        // The server must also record the play, which is checked as the topic_id of the last
        // audio_plays row.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        AudioCommonActivity player = AppFlow.open(AudioCommonActivity.class, AppFlow.idle(500));
        AppFlow.idle(1500);
        assertFalse(dialog.isAdded());
        assertEquals("月亮的脸", ((TextView) player.findViewById(R.id.tv_chinese_class_name)).getText().toString());
        List<JsonObject> plays = server.Main.store().table("audio_plays");
        assertEquals(32, plays.get(plays.size() - 1).get("topic_id").getAsInt());
    }

    @Test
    public void anEntryShowsTheDateItWasAddedOn() throws Exception {
        FrameHomeActivity home = openSciencePage();
        ViewGroup entries = home.findViewById(R.id.ll_item_science_recommond);
        // add_time 1719792000 is in seconds
        assertEquals("2024-07-01", ((TextView) entries.getChildAt(0).findViewById(R.id.tv_playtime)).getText().toString());
    }

    @Test
    public void theListDialogWithNoListSaysTheResourcesAreBeingPrepared() throws Exception {
        // Removing every audio_lists row with resource_id 109 before login leaves the page without
        // a list. Tapping the count must then toast instead of adding the dialog.
        server.Main.store().table("audio_lists").removeIf(r -> r.get("resource_id").getAsInt() == 109);
        FrameHomeActivity home = openSciencePage();
        home.findViewById(R.id.tv_playcount).performClick();
        AppFlow.idle(300);
        assertEquals("资源正在准备中", ShadowToast.getTextOfLatestToast());
        assertNull(home.getSupportFragmentManager().findFragmentByTag("AudioListDialog"));
    }

    /**
     * Searches depth-first in child order, the view itself included. It returns the first ListView
     * met, or null when the tree has none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
