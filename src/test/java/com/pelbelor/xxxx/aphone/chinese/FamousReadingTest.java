/*
 * Drives the famous-reading catalogue end to end under Robolectric, against a local test server
 * that is started before each test and stopped after it. Each test logs in, opens the catalogue
 * from the home screen and expands a unit by tapping its row. It then taps a section row and
 * checks what follows: an audio page that plays and is remembered as the last section studied, a
 * membership dialog for a locked section, or a garden page. The helpers find rows by their visible
 * text and wait after each tap so posted work and requests finish.
 */
package com.pelbelor.xxxx.aphone.chinese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.AppFlow;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.audio.AudioCommonActivity;
import com.pelbelor.xxxx.aphone.chinese.activity.ChineseGardenActivity;
import com.pelbelor.xxxx.aphone.chinese.activity.FamousReadingActivity;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.common.service.AudioPlayBinder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Famous reading: the home's 名著阅读 (op 230, type 3) opens the catalogue of the user's Chinese book. */
@RunWith(RobolectricTestRunner.class)
public class FamousReadingTest {
    private FrameHomeActivity home;
    /**
     * Taken before login so the tests can ask the service whether audio is playing once the audio
     * page has opened.
     */
    private AudioPlayBinder binder;

    @Before
    public void setUp() throws Exception {
        AppFlow.startServer();
        binder = AppFlow.audioService();
        home = AppFlow.loginToHome();
    }

    @After
    public void tearDown() {
        AppFlow.stopServer();
    }

    /**
     * Opens the catalogue from the home screen and waits for its list to load; the first test
     * calls it a second time to reload the catalogue and see which section was remembered.
     */
    private FamousReadingActivity openCatalogue() throws Exception {
        FamousReadingActivity page = AppFlow.open(FamousReadingActivity.class, AppFlow.tapText(home, "名著阅读"));
        AppFlow.idle(1000);
        return page;
    }

    /** Taps the catalogue's row that shows the text; the screen it starts, if any. */
    private static Intent tapRow(FamousReadingActivity page, String text) throws InterruptedException {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText needs at least one match here, or get(0) throws; the match is the text
        // view, so its parent, the row item, is what gets clicked.
        page.findViewById(R.id.recyclerView).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        return AppFlow.idle(1000);
    }

    private static boolean shows(FamousReadingActivity page, String text) {
        ArrayList<View> found = new ArrayList<>();
        page.findViewById(R.id.recyclerView).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Test
    public void aTappedSectionPlaysAndItsUnitOpensNextTime() throws Exception {
        FamousReadingActivity page = openCatalogue();
        assertEquals("课文跟读", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        // A unit's sections start collapsed, so no rendered row shows this section's title yet.
        assertFalse(shows(page, "古诗三首"));
        // Tapping a unit row expands its sections in place; the intent it returns is ignored.
        tapRow(page, "第二单元");
        AudioCommonActivity audio = AppFlow.open(AudioCommonActivity.class, tapRow(page, "古诗三首"));
        AppFlow.idle(1000);
        assertEquals("古诗三首", ((TextView) audio.findViewById(R.id.tv_chinese_class_name)).getText().toString());
        assertTrue(binder.isPlaying());

        // Reopening the catalogue shows the remembered section already expanded, with the
        // last-studied marker beside it.
        page = openCatalogue();
        assertTrue(shows(page, "古诗三首"));
        assertTrue(shows(page, "上次学到"));
    }

    @Test
    public void aLockedSectionOutOfItsPeriodShowsTheLockedDialogAndAGardenOpensItsPage() throws Exception {
        FamousReadingActivity page = openCatalogue();
        tapRow(page, "第三单元");
        // A null intent means the locked section started no screen and showed only the dialog.
        assertNull(tapRow(page, "秋天的雨"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("“语文课文跟读”需要开通会员后才能学习。", ((TextView) dialog.findViewById(R.id.tv_confirm_message)).getText().toString());
        dialog.dismiss();

        tapRow(page, "第二单元");
        ChineseGardenActivity garden = AppFlow.open(ChineseGardenActivity.class, tapRow(page, "语文园地二"));
        assertEquals("语文园地（栏目 18522）", ((TextView) garden.findViewById(R.id.tv_title)).getText().toString());
    }
}
