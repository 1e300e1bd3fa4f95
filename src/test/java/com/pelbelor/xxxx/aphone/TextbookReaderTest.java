/*
 * Checks the English textbook reader opened from the home item, and BookPageLoader's per-book
 * instances and cache marks. The first test logs in, waits for the book data, confirms the
 * download dialog, then pages through to the read result. The second test calls BookPageLoader
 * directly, without the UI. Each test gets its own server run through AppFlow.
 */
package com.pelbelor.xxxx.aphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.pelbelor.xxxx.aphone.data.AppConfig;
import com.pelbelor.xxxx.aphone.english.activity.study.ReadBookActivity;
import com.pelbelor.xxxx.aphone.util.BookPageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The user's English textbook from the home page's item (op 212): data, files, pages, the read result. */
@RunWith(RobolectricTestRunner.class)
public class TextbookReaderTest {

    @Before
    public void startServer() throws Exception {
        AppFlow.startServer();
    }

    @After
    public void stopServer() {
        AppFlow.stopServer();
    }

    private static String text(ReadBookActivity reader, int id) {
        return ((TextView) reader.findViewById(id)).getText().toString();
    }

    @Test
    public void pageOneShowsItsContentTitleAndTheLastPageTheReadResult() throws Exception {
        ReadBookActivity reader = AppFlow.open(ReadBookActivity.class, AppFlow.tapText(AppFlow.loginToHome(), "英语课本"));
        AppFlow.idle(3000);

        // 104 → 102 → 101 → 103 → 104 stored the book's data; its files are not downloaded yet
        DialogFragment download = (DialogFragment) reader.getSupportFragmentManager().findFragmentByTag("BookDownLoadFmDialog");
        assertNotNull(download);
        assertEquals("三年级上册练习册", ((TextView) download.getDialog().findViewById(R.id.tv_book_text)).getText().toString());
        // Starting the download; the following idle gives it time to finish and the first page
        // time to show.
        download.getDialog().findViewById(R.id.tv_download).performClick();
        AppFlow.idle(3000);

        assertEquals("Unit 1 Hello!", text(reader, R.id.tv_title));
        // The counter reads current page over page count: page 1 of 3.
        assertEquals("1/3", text(reader, R.id.tv_page));
        // The download wrote this image file to the path AppConfig gives.
        assertTrue(new File(AppConfig.getImagePath(500103)).isFile());
        reader.findViewById(R.id.tv_next).performClick();
        // Two taps move from page 1 to page 3, the last.
        reader.findViewById(R.id.tv_next).performClick();
        assertEquals("Unit 2 Colours", text(reader, R.id.tv_title));

        // Tapping next on the last page opens the read result dialog, not another page.
        reader.findViewById(R.id.tv_next).performClick();
        AppFlow.idle(500);
        assertNotNull(reader.getSupportFragmentManager().findFragmentByTag("BookReadResultDialog"));
    }

    @Test
    public void eachBookHasItsOwnLoaderAndCacheMark() {
        BookPageLoader exercises = BookPageLoader.getInstance(3, 1, 0, 1, 0, 0, 9001);
        // Books that differ only in the fourth argument get separate loaders.
        assertNotSame(exercises, BookPageLoader.getInstance(3, 1, 0, 2, 0, 0, 9001));
        assertNotSame(exercises, BookPageLoader.getInstance(4, 1, 0, 1, 0, 0, 8001));
        // The mark is set for one key and read back for that key only; the other book stays
        // unmarked.
        BookPageLoader.markCached(3, 1, 0, 1, 0, 0, 9001);
        assertTrue(BookPageLoader.isCached(3, 1, 0, 1, 0, 0, 9001));
        assertFalse(BookPageLoader.isCached(4, 1, 0, 1, 0, 0, 8001));
    }
}
