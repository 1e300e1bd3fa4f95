/*
 * Logs in, opens "Unit 1 单词" from home, and checks the unit's title and progress text. It then
 * switches to the unit's second tab, adds an unstudied word to the word book from that word's own
 * row, and opens the word book to check its contents.
 */
package com.pelbelor.xxxx.aphone.words;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelbelor.xxxx.aphone.AppFlow;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.activity.study.ReciteUnitActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.WordsBookActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** A unit's words from the home item (op 213): 791 tabs and progress, the book toggle 793, the word book 792. */
@RunWith(RobolectricTestRunner.class)
public class ReciteUnitTest {

    @Before
    public void startServer() throws Exception {
        AppFlow.startServer();
    }

    @After
    public void stopServer() {
        AppFlow.stopServer();
    }

    private static ArrayList<View> find(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT collects every view whose text contains the given text, ignoring
        // case, so callers rely on the exact "word  meaning" strings (two spaces) being unique.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    @Test
    public void unitWordsAndTheWordBook() throws Exception {
        find(AppFlow.loginToHome().getWindow().getDecorView(), "Unit 1 单词").get(0).performClick();
        ReciteUnitActivity unit = AppFlow.open(ReciteUnitActivity.class, AppFlow.idle(1000));
        AppFlow.idle(1000);
        assertEquals("Unit 1 Fruit", ((TextView) unit.findViewById(R.id.tv_title)).getText().toString());
        // The progress reads studied/total for this user's unit, here 2 of 5.
        assertEquals("2/5", ((TextView) unit.findViewById(R.id.tv_progress)).getText().toString());
        View root = unit.getWindow().getDecorView();
        assertEquals(1, find(root, "banana  香蕉").size());

        // orange (unstudied) goes into the word book
        ((android.view.ViewGroup) unit.findViewById(R.id.stl_unit)).getChildAt(1).performClick();
        AppFlow.idle(300);
        // The row is the matched text view's parent, so the word-book button found inside it
        // belongs to orange and not to another row.
        View orange = (View) find(root, "orange  橙子").get(0).getParent();
        orange.findViewById(R.id.tv_word_book).performClick();
        AppFlow.idle(1000);
        assertEquals("已加入生词本", ShadowToast.getTextOfLatestToast());

        unit.findViewById(R.id.tv_words_book).performClick();
        WordsBookActivity book = AppFlow.open(WordsBookActivity.class, AppFlow.idle(1000));
        AppFlow.idle(1000);
        RecyclerView list = book.findViewById(R.id.rv_words);
        // Three entries after the addition, and the review button becomes visible once the book
        // has words.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, book.findViewById(R.id.tv_review_important).getVisibility());
    }
}
