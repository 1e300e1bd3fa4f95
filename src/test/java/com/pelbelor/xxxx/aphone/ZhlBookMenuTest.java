/*
 * Robolectric tests of the picture-book menu reached from the home page, run against the server
 * AppFlow starts before each test and stops after it. One test walks the whole path: the menu
 * shows its title, read count and quiz area; reading is refused before a download; the download
 * finishes; then reading opens the book page. The other test drives TimeBookZipManager directly on
 * a zip that breaks after its first entry. It checks that a failure is reported while the book is
 * still not marked as unzipped.
 */
package com.pelbelor.xxxx.aphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.english.activity.zhltime.ZHLBookInfoActivity;
import com.pelbelor.xxxx.aphone.english.activity.zhltime.ZHLBookMenuEnglishActivity;
import com.pelbelor.xxxx.aphone.english.entity.zhltime.ZHLTimeBookEntity;
import com.pelbelor.xxxx.aphone.util.zhltime.TimeBookZipManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The ZHL time book menu from the home page's item (op 210): 476, the download and 阅读. */
@RunWith(RobolectricTestRunner.class)
public class ZhlBookMenuTest {

    @Before
    public void startServer() throws Exception {
        AppFlow.startServer();
    }

    @After
    public void stopServer() {
        AppFlow.stopServer();
    }

    /**
     * Reads a TextView's text by view id; the cast throws ClassCastException if the id names
     * another kind of view.
     */
    private static String text(android.app.Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void afterTheDownloadReadOpensTheBook() throws Exception {
        ZHLBookMenuEnglishActivity menu = AppFlow.open(ZHLBookMenuEnglishActivity.class, AppFlow.tapText(AppFlow.loginToHome(), "ZHL绘本"));
        assertEquals("My Cat", text(menu, R.id.tv_title));
        assertEquals("256", text(menu, R.id.read_number));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.quiz_layout).getVisibility());

        menu.findViewById(R.id.iv_read).performClick();
        assertEquals("请先下载绘本", ShadowToast.getTextOfLatestToast());
        AppFlow.idle(100);

        menu.findViewById(R.id.book_start_download).performClick();
        // Three seconds of idling give the download time to finish before its status label and the
        // pk button are checked.
        AppFlow.idle(3000);
        assertEquals("下载完成", text(menu, R.id.tv_book_loading));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.book_pk).getVisibility());

        menu.findViewById(R.id.iv_read).performClick();
        // AppFlow.idle hands back the intent the read tap started, and open launches that intent
        // as the book page.
        ZHLBookInfoActivity book = AppFlow.open(ZHLBookInfoActivity.class, AppFlow.idle(1000));
        assertEquals("My Cat", text(book, R.id.tv_title));
    }

    @Test
    public void aZipThatFailsPartwayIsNotTakenAsUnzipped() throws Exception {
        ZHLTimeBookEntity book = new ZHLTimeBookEntity();
        book.id = 1003;
        book.zip_file = "http://127.0.0.1/zip/zhl_books/1003.zip";
        // Puts a zip for this book where the manager will read it. The zip can be read through its
        // first entry and is broken after it, so unzipping fails partway.
        AbcBookTest.writeZipDamagedAfterItsFirstEntry(book.id, book.zip_file);
        TimeBookZipManager files = new TimeBookZipManager(book);
        // A one-slot array lets the anonymous listener record the failure message, because a local
        // captured by it must be effectively final.
        String[] failure = new String[1];
        files.setListener(new TimeBookZipManager.DownloadListener() {
            public void onStart() {}
            public void onProgress(int current) {}
            public void onComplete() {}
            public void onFail(String msg) { failure[0] = msg; }
        });

        files.unzipBook();

        assertNotNull(failure[0]);
        // The first entry's file is already on disk when the failure comes. A file existing on
        // disk must therefore not count as unzipped, and isUnzipped has to stay false.
        assertTrue(new File(files.getBookDir(), "lrc.json").exists());
        assertFalse(files.isUnzipped());
    }
}
