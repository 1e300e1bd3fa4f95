/*
 * Walks the ABC picture book flow through the app against a local server that AppFlow starts and
 * stops around each test. The flow logs in, taps the home item, opens the book page, downloads the
 * book and checks the unpacked files. It then re-downloads on a new zip version, unzips a damaged
 * archive, and finishes the quiz to reach its recommendations. AppFlow.idle advances the app and
 * returns the intent of any activity started meanwhile, or null; AppFlow.open turns that intent
 * into a running page. Between visits the server's store is edited in place to change the book.
 */
package com.pelbelor.xxxx.aphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelbelor.xxxx.aphone.dialog.AbcBuyLevelDialog;
import com.pelbelor.xxxx.aphone.download.DownloadManager2;
import com.pelbelor.xxxx.aphone.english.activity.abctime.ABCTimeBookInfoActivity;
import com.pelbelor.xxxx.aphone.english.activity.abctime.ABCTimeQuizActivity;
import com.pelbelor.xxxx.aphone.english.activity.abctime.ABCTimeQuizResultActivity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookEntity;
import com.pelbelor.xxxx.aphone.util.abctime.AbcTimeBookFiles;
import com.pelbelor.xxxx.aphone.english.activity.abctime.ABCTimeReadActivity;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The ABC picture book from the home page's item (op 209): its download, tiles and quiz result. */
@RunWith(RobolectricTestRunner.class)
public class AbcBookTest {

    @Before
    public void startServer() throws Exception {
        AppFlow.startServer();
    }

    @After
    public void stopServer() {
        AppFlow.stopServer();
    }

    /**
     * Reads the text of a view found by id, which must be a TextView.
     */
    private static String text(android.app.Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The book's folder, <root>/zhlhaijiaoxx/file/abctime/1001/ (the root as the app took it first). */
    private static File bookDir() {
        // Only the id is set, since the book folder is derived from the book entity with just that
        // field filled in.
        ABCTimeBookEntity book = new ABCTimeBookEntity();
        book.id = 1001;
        return new File(new AbcTimeBookFiles(book).getBookDir());
    }

    /** Writes the book's downloaded zip with two entries, the second one's data damaged, as by a broken download. */
    static void writeZipDamagedAfterItsFirstEntry(long bookId, String url) throws Exception {
        // The entries are STORED uncompressed, with size and CRC set up front as ZipOutputStream
        // requires for that method. Each entry's text therefore appears as plain bytes in the
        // archive.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (String name : new String[]{"lrc.json", "pic/p1.png"}) {
                byte[] data = ("content of " + name).getBytes(StandardCharsets.UTF_8);
                CRC32 crc = new CRC32();
                crc.update(data);
                ZipEntry entry = new ZipEntry(name);
                entry.setMethod(ZipEntry.STORED);
                entry.setSize(data.length);
                entry.setCrc(crc.getValue());
                out.putNextEntry(entry);
                out.write(data);
            }
        }
        // ISO-8859-1 maps every byte to one char and back, so the replace changes only the matched
        // bytes. The second entry's data becomes CONTENT of pic/p1.png at the same length, so its
        // CRC no longer matches, while the first entry stays intact.
        String zipped = new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1).replace("content of pic", "CONTENT of pic");
        // The zip is written at the path the download manager builds for the arguments 5, the book
        // id and the URL, so unzip finds it there.
        File zip = new File(DownloadManager2.buildFilePath(5, bookId, url));
        zip.getParentFile().mkdirs();
        Files.write(zip.toPath(), zipped.getBytes(StandardCharsets.ISO_8859_1));
    }

    private static ABCTimeBookInfoActivity openBook() throws Exception {
        // Logs in, taps the home item labelled ABC绘本 and opens the book page that the tap started.
        return AppFlow.open(ABCTimeBookInfoActivity.class, AppFlow.tapText(AppFlow.loginToHome(), "ABC绘本"));
    }

    @Test
    public void afterDownloadTheTilesShowAndTheFilesAreOnDisk() throws Exception {
        ABCTimeBookInfoActivity page = openBook();
        assertEquals("The Big Red Bus", text(page, R.id.tv_title));
        // Before the download the button reads Download and the right panel is gone.
        assertEquals("Download", text(page, R.id.tv_start));
        assertEquals(View.GONE, page.findViewById(R.id.ll_right).getVisibility());

        page.findViewById(R.id.tv_start).performClick();
        // Three seconds of app time for the download and the unzip to finish.
        AppFlow.idle(3000);
        assertEquals("START", text(page, R.id.tv_start));
        assertEquals("100%", text(page, R.id.tv_progress));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_right).getVisibility());
        // The quiz shows as not yet done, 待完成.
        assertEquals("待完成", text(page, R.id.tv_quiz_score));
        File dir = bookDir();
        assertTrue(new File(dir, "lrc.json").length() > 0);
        assertTrue(new File(dir, "mp3/p3.mp3").length() > 0);
        assertTrue(new File(dir, "pic/p1.png").length() > 0);
        assertTrue(new File(dir, "quiz/q2.mp3").length() > 0);

        // START opens the first unfinished section: read
        page.findViewById(R.id.tv_start).performClick();
        Intent next = AppFlow.idle(1000);
        assertEquals(ABCTimeReadActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aNewZipVersionDownloadsAgain() throws Exception {
        ABCTimeBookInfoActivity page = openBook();
        page.findViewById(R.id.tv_start).performClick();
        AppFlow.idle(3000);
        // The first page is closed before the server data changes, so the book is opened anew.
        page.finish();
        // The first abc_books row is the book opened here. Version 2, a ?v=2 zip URL and a copied
        // page naming p4.mp3 make the next visit download again.
        JsonObject book = server.Main.store().table("abc_books").get(0);
        book.addProperty("zip_version", 2);
        book.addProperty("zip_file", "{base}/zip/abc_books/1001.zip?v=2");
        JsonObject added = book.getAsJsonArray("book_pages").get(0).getAsJsonObject().deepCopy();
        added.addProperty("mp3", "p4.mp3");
        book.getAsJsonArray("book_pages").add(added);

        // Reopened directly with BOOK set to 1001 rather than through the home page, with the old
        // page as the intent's context.
        page = AppFlow.open(ABCTimeBookInfoActivity.class, new Intent(page, ABCTimeBookInfoActivity.class).putExtra("BOOK", 1001));
        AppFlow.idle(3000);
        assertEquals("START", text(page, R.id.tv_start));
        // Only the page added for version 2 names p4.mp3, so its file shows the second download
        // was unpacked.
        assertTrue(new File(bookDir(), "mp3/p4.mp3").exists());
    }

    @Test
    public void aZipThatFailsPartwayIsNotTakenAsUnzipped() throws Exception {
        // Book 1002 is set up by hand; its zip is written locally so unzip works on it without any
        // download.
        ABCTimeBookEntity book = new ABCTimeBookEntity();
        book.id = 1002;
        book.zip_file = "http://127.0.0.1/zip/abc_books/1002.zip";
        writeZipDamagedAfterItsFirstEntry(book.id, book.zip_file);
        AbcTimeBookFiles files = new AbcTimeBookFiles(book);
        String[] failure = new String[1];
        // Only onFail records anything; the other callbacks do nothing.
        files.setListener(new AbcTimeBookFiles.DownloadListener() {
            public void onStart() {}
            public void onProgress(int current) {}
            public void onComplete() {}
            public void onFail(String msg) { failure[0] = msg; }
        });

        // unzip finishes within this call, since the checks follow at once.
        files.unzip();

        assertNotNull(failure[0]);
        // The first entry was written before the damaged one failed, yet the book is not marked
        // unzipped.
        assertTrue(new File(files.getBookDir(), "lrc.json").exists());
        assertFalse(files.isUnzipped());
    }

    @Test
    public void aLockedRecommendationShowsItsBuyDialog() throws Exception {
        ABCTimeBookInfoActivity page = openBook();
        page.findViewById(R.id.tv_start).performClick();
        AppFlow.idle(3000);
        // Once the book is downloaded, the quiz tile opens the quiz.
        page.findViewById(R.id.fl_quiz).performClick();
        ABCTimeQuizActivity quiz = AppFlow.open(ABCTimeQuizActivity.class, AppFlow.idle(1000));
        Intent next = null;
        // Answers at most three questions, each by tapping Answer A on the option page. That page
        // is found by the ViewPager's fragment tag android:switcher:<pager id>:<index>. The loop
        // stops as soon as idling returns an intent, which is the result page.
        for (int i = 0; i < 3 && next == null; i++) {
            View options = quiz.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_option + ":" + i).getView();
            ArrayList<View> found = new ArrayList<>();
            options.findViewsWithText(found, "Answer A", View.FIND_VIEWS_WITH_TEXT);
            found.get(0).performClick();
            next = AppFlow.idle(1500);
        }
        ABCTimeQuizResultActivity result = AppFlow.open(ABCTimeQuizResultActivity.class, next);
        assertEquals("2/3", text(result, R.id.tv_result));
        RecyclerView list = result.findViewById(R.id.rv_recommend);
        assertEquals(3, list.getAdapter().getItemCount());
        // level 11 is the user's: open; level 12 is locked and sells its level
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_lock).getVisibility());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppFlow.idle(1000);
        // The dialog is found by its fragment tag and carries the title 开通Level B会员 for the locked
        // level.
        AbcBuyLevelDialog dialog = (AbcBuyLevelDialog) result.getSupportFragmentManager().findFragmentByTag("AbcBuyLevelDialog");
        assertEquals("开通Level B会员", ((TextView) dialog.getView().findViewById(R.id.tv_title)).getText().toString());
    }
}
