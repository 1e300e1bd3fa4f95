/*
 * Logs in, taps the home item "单词笔记" to open the word-notes page, and makes that page call its
 * openEngNoteDetail bridge method with JSON, then checks the word-detail screen that starts. The
 * single test first steps through a list of three word ids with the previous and next buttons. It
 * then opens a single record several times, toggling its collect icon between openings. Because
 * the screen is reopened each time, the icon shows what was stored rather than a local state.
 */
package com.pelbelor.xxxx.aphone.words;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.AppFlow;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.words.EngWordDetailActivity;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Word detail, opened as the word-notes page (a home item) calls zhlWebView.openEngNoteDetail. */
@RunWith(RobolectricTestRunner.class)
public class EngWordDetailTest {
    private CommonWebViewActivity page;

    @Before
    public void setUp() throws Exception {
        AppFlow.startServer();
        // The server must already be running here, because login and the notes page both talk to
        // it.
        page = AppFlow.open(CommonWebViewActivity.class, AppFlow.tapText(AppFlow.loginToHome(), "单词笔记"));
    }

    @After
    public void tearDown() {
        AppFlow.stopServer();
    }

    /** The page's script calling the bridge with a word's JSON. */
    private EngWordDetailActivity openNote(String json) throws Exception {
        // AppFlow.idle(1000) returns the Intent the bridge call started; the extra 500 ms idle
        // lets the detail screen load its word before callers read it.
        AppFlow.callPage(page, "openEngNoteDetail", json);
        EngWordDetailActivity detail = AppFlow.open(EngWordDetailActivity.class, AppFlow.idle(1000));
        AppFlow.idle(500);
        return detail;
    }

    private static String word(EngWordDetailActivity detail) {
        return ((TextView) detail.findViewById(R.id.tv_word)).getText().toString();
    }

    private static int collectIcon(EngWordDetailActivity detail) {
        // Compares the resource id the icon's drawable was created from, so the check is on which
        // icon is shown rather than on pixels.
        return shadowOf(((ImageView) detail.findViewById(R.id.iv_qk_title_right)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aListStepsToItsEndsARecordShowsOneWordTheCollectionIsKept() throws Exception {
        // Position 0 opens the first id, so previous starts disabled; after two next taps the last
        // id is shown and next becomes disabled.
        EngWordDetailActivity detail = openNote("{\"word_ids\":[9001,9002,9101],\"position\":0}");
        assertEquals("apple", word(detail));
        assertFalse(detail.findViewById(R.id.tv_word_pre).isEnabled());
        detail.findViewById(R.id.tv_word_next).performClick();
        AppFlow.idle(500);
        assertEquals("book", word(detail));
        assertTrue(detail.findViewById(R.id.tv_word_pre).isEnabled());
        detail.findViewById(R.id.tv_word_next).performClick();
        AppFlow.idle(500);
        assertEquals("cat", word(detail));
        assertFalse(detail.findViewById(R.id.tv_word_next).isEnabled());
        detail.finish();

        // The record_id form shows a single word, and its previous/next bar is hidden entirely.
        detail = openNote("{\"record_id\":1}");
        assertEquals("book", word(detail));
        assertEquals(View.GONE, detail.findViewById(R.id.view_bottom).getVisibility());
        assertEquals(R.drawable.ic_collection_new_default, collectIcon(detail));
        // Tapping collects the word; the reopened screen shows the checked icon, and the second
        // tap removes it again, which the final opening confirms.
        detail.findViewById(R.id.iv_qk_title_right).performClick();
        AppFlow.idle(500);
        detail.finish();

        detail = openNote("{\"record_id\":1}");
        assertEquals(R.drawable.ic_collection_new_checked, collectIcon(detail));
        detail.findViewById(R.id.iv_qk_title_right).performClick();
        AppFlow.idle(500);
        detail.finish();

        assertEquals(R.drawable.ic_collection_new_default, collectIcon(openNote("{\"record_id\":1}")));
    }
}
