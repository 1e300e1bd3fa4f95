/*
 * Logs in through AppFlow's server, taps the home page's collected-words item and checks the page
 * it opens. The test checks the first batch of rows, the row added once the list is scrolled to
 * its end, and that tapping the first row opens the dictionary entry for "apple". Each opened
 * screen's controller is kept, so that teardown can destroy it before the server stops.
 */
package com.pelbelor.xxxx.aphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbelor.xxxx.aphone.common.activity.DictionaryCollectActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.DictionarySearchEnglishResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
/** The collected words from the home page's item (op 208). */
@RunWith(RobolectricTestRunner.class)
public class CollectedWordsTest {

    /**
     * Controllers of the screens opened through open, in opening order, for teardown to destroy.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        AppFlow.startServer();
    }

    @After
    public void stopServer() {
        // the lists' bus subscriptions end with their screens
        for (ActivityController<?> screen : screens) {
            screen.destroy();
        }
        AppFlow.stopServer();
    }

    private <T extends AppCompatActivity> T open(Class<T> type, Intent intent) throws InterruptedException {
        // setup takes the activity through create, start and resume, and the idle after it lets
        // the page's first server answers arrive before any view is read.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        AppFlow.idle(1000);
        return screen.get();
    }

    private static String row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so callers
        // scroll the row into view and idle first.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView).getText().toString();
    }

    @Test
    public void theCollectedWordsPageOnAndAppleOpensItsEntry() throws Exception {
        Intent intent = AppFlow.tapText(AppFlow.loginToHome(), "收藏的单词");
        assertEquals(DictionaryCollectActivity.class.getName(), intent.getComponent().getClassName());
        DictionaryCollectActivity page = open(DictionaryCollectActivity.class, intent);
        assertEquals(View.GONE, page.findViewById(R.id.rl_loading).getVisibility());
        RecyclerView words = page.findViewById(R.id.rv);
        // The first load shows 20 rows, and scrolling to index 19 raises the count to 21, so the
        // next load adds one word.
        assertEquals(20, words.getAdapter().getItemCount());

        // the last row shown asks for the next page
        words.scrollToPosition(19);
        AppFlow.idle(1000);
        assertEquals(21, words.getAdapter().getItemCount());

        // Going back to position 0 and idling lets the list bind row 0 again, so its holder exists
        // for row and performClick.
        words.scrollToPosition(0);
        AppFlow.idle(200);
        assertEquals("apple", row(words, 0));
        words.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The intent that idle returns is the one the row's click started, checked by class name
        // before the entry opens.
        intent = AppFlow.idle(1000);
        assertEquals(DictionarySearchEnglishResultActivity.class.getName(), intent.getComponent().getClassName());
        DictionarySearchEnglishResultActivity entry = open(DictionarySearchEnglishResultActivity.class, intent);
        assertEquals("apple", ((TextView) entry.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((TextView) entry.findViewById(R.id.tv_content)).getText().toString().contains("苹果"));
    }
}
