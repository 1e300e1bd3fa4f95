/*
 * Exercises the two dictionary searches reached from the home page. Each test logs in, taps the
 * item's text and opens DictionarySearchActivity from the intent that tap returns. type sets the
 * search box and idles so results or history update, tapRow and AppFlow.open follow a result row
 * to its entry screen, and title reads that screen's heading. One test clears the search history
 * through its confirm dialog. The other removes a word from the server's chinese_words table after
 * it was looked up, so its history entry opens nothing.
 */
package com.pelbelor.xxxx.aphone.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.AppFlow;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.DictionarySearchActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.DictionarySearchChineseResultActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.DictionarySearchEnglishResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The dictionaries from the home page's items 英语词典 and 汉字字典 (op 237). */
@RunWith(RobolectricTestRunner.class)
public class DictionaryTest {

    @Before
    public void startServer() throws Exception {
        AppFlow.startServer();
    }

    @After
    public void stopServer() {
        AppFlow.stopServer();
    }

    /**
     * Logs in afresh on each call and follows the home item with the given text to the search
     * screen.
     */
    private static DictionarySearchActivity dictionary(String item) throws InterruptedException {
        return AppFlow.open(DictionarySearchActivity.class, AppFlow.tapText(AppFlow.loginToHome(), item));
    }

    /**
     * Sets the search box and gives the page 1000 ms to react; tests pass an empty string to go
     * back from results to the history or recommendations.
     */
    private static void type(DictionarySearchActivity page, String text) throws InterruptedException {
        ((EditText) page.findViewById(R.id.search_edit)).setText(text);
        AppFlow.idle(1000);
    }

    /**
     * Reads tv_title of either entry screen, English or Chinese.
     */
    private static String title(android.app.Activity entry) {
        return ((TextView) entry.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void typingAndPickingOpensTheWordAndKeepsItInTheHistoryUntilCleared() throws Exception {
        DictionarySearchActivity page = dictionary("英语词典");
        // Before anything is typed, the recommendations show.
        assertEquals(View.VISIBLE, page.findViewById(R.id.search_recommend_layout).getVisibility());

        type(page, "ap");
        // Row 0 of the results for ap opens the English entry for apple, which then appears in the
        // history once the box is empty again.
        Intent intent = AppFlow.tapRow(page.findViewById(R.id.result_recycleView), 0);
        assertEquals("apple", title(AppFlow.open(DictionarySearchEnglishResultActivity.class, intent)));

        type(page, "");
        assertEquals(View.VISIBLE, page.findViewById(R.id.history_layout).getVisibility());
        page.findViewById(R.id.clear_history).performClick();
        // Clearing asks for confirmation first; the positive button of the latest dialog is what
        // empties the history.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_positive).performClick();
        AppFlow.idle(100); // lets ButterKnife take taps again
        // With the history gone, the empty box falls back to the recommendations.
        assertEquals(View.GONE, page.findViewById(R.id.history_layout).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.search_recommend_layout).getVisibility());
    }

    @Test
    public void aHistoryWordTheDictionaryNoLongerHasShowsNoData() throws Exception {
        DictionarySearchActivity page = dictionary("汉字字典");
        type(page, "春");
        // Row 1, not row 0, of the results for 春 is 春天.
        Intent intent = AppFlow.tapRow(page.findViewById(R.id.result_recycleView), 1);
        assertEquals("春天", title(AppFlow.open(DictionarySearchChineseResultActivity.class, intent)));

        // Deleting the word from the server's table after it was looked up leaves it only in the
        // history.
        server.Main.store().table("chinese_words").removeIf(entry -> entry.get("word").getAsString().equals("春天"));
        type(page, "");
        // Tapping the history entry starts no screen, so tapText gives null, and the page shows
        // the toast instead.
        assertNull(AppFlow.tapText(page, "春天"));
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
    }
}
