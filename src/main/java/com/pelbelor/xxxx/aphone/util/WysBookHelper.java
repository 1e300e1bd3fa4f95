/*
 * Keeps point-reading books on local storage. downloadBook fetches the zip on a worker thread,
 * posts progress and the result to the main thread through MAIN, and unpacks the zip into the
 * book's directory. openBook checks that directory and opens the web page, refreshBook deletes it,
 * and cancelDownload sets a per-book flag. The download loop and the worker poll that flag, and it
 * is the only state shared between the UI thread and workers.
 */
package com.pelbelor.xxxx.aphone.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import zhl.common.oauth.OauthApplicationLike;

/**
 * FLTRP (外研) point-reading books. A book is a zip of H5 pages at BOOK_PATH/&lt;bookId&gt;.zip on the
 * app's host; it is downloaded and unpacked into files/wysbook/&lt;bookId&gt;/, and opened by showing its
 * index.html (with mode=&lt;mode&gt;) in CommonWebViewActivity. Callbacks run on the main thread.
 */
public class WysBookHelper {
    /**
     * Joined with the book id and ".zip", then made absolute by UrlUtils.getFullUrl; for example,
     * book 12 gives the host followed by /app/wys/book/12.zip.
     */
    public static final String BOOK_PATH = "/app/wys/book/";

    /**
     * Called synchronously from openBook: errCode 1 means nothing is unpacked, 2 means index.html
     * is missing.
     */
    public interface OpenBookCallback {
        void onSuccess();

        void onError(int errCode, String msg);
    }

    /**
     * Posted to the main thread; onProgress gets a whole percent, only when the server sends a
     * length and the value changed.
     */
    public interface DownloadCallback {
        void onProgress(int progress);

        void onSuccess();

        void onError(String msg);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Set to false when a download starts and to true by cancelDownload; concurrent because the
     * worker reads it while another thread writes it.
     */
    private static final Map<String, Boolean> cancelled = new ConcurrentHashMap<>();

    /**
     * The zip is downloaded into this directory's parent, wysbook/.
     */
    private static File bookDir(String bookId) {
        return new File(OauthApplicationLike.getOauthApplicationContext().getFilesDir(), "wysbook/" + bookId);
    }

    /**
     * list() returns null for a missing directory, so a missing or empty directory is not ready.
     */
    public static boolean isBookReady(String bookId) {
        String[] files = bookDir(bookId).list();
        return files != null && files.length > 0;
    }

    /**
     * An empty or missing directory gives code 1 before index.html is checked for code 2.
     */
    public static void openBook(Context context, String bookId, String mode, OpenBookCallback callback) {
        File index = new File(bookDir(bookId), "index.html");
        if (!isBookReady(bookId)) {
            callback.onError(1, "书本未下载");
        } else if (!index.exists()) {
            callback.onError(2, "书本内容不完整");
        } else {
            CommonWebViewActivity.start(context, "file://" + index.getAbsolutePath() + "?mode=" + mode, false);
            callback.onSuccess();
        }
    }

    /**
     * A page says a book changed ({"bookId": ...}): the local copy is dropped, so the next open
     * downloads it again.
     */
    public static void refreshBook(Context context, String json) {
        // Bad JSON, a missing bookId or a path error is only printed; the caller is not told.
        try {
            String bookId = new JSONObject(json).getString("bookId");
            File dir = bookDir(bookId);
            String root = new File(OauthApplicationLike.getOauthApplicationContext().getFilesDir(), "wysbook").getCanonicalPath();
            // Deletes only a directory strictly inside wysbook, so an id such as ".." or "../x"
            // cannot remove wysbook itself or anything outside it.
            if (dir.getCanonicalPath().startsWith(root + File.separator)) {
                delete(dir);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void downloadBook(Context context, final String bookId, final DownloadCallback callback) {
        // Clears an earlier cancel for this id so it does not stop the new download.
        cancelled.put(bookId, false);
        final String url = UrlUtils.getFullUrl(BOOK_PATH + bookId + ".zip");
        new Thread(() -> {
            File zip = new File(bookDir(bookId).getParentFile(), bookId + ".zip");
            try {
                zip.getParentFile().mkdirs();
                // fetch returns normally when cancelled mid-stream, so the flag is checked again
                // before the partial file is unpacked.
                fetch(url, zip, bookId, callback);
                if (Boolean.TRUE.equals(cancelled.get(bookId))) {
                    return;
                }
                unzip(zip, bookDir(bookId));
                MAIN.post(callback::onSuccess);
            } catch (IOException e) {
                e.printStackTrace();
                // Removes a partly unpacked book so isBookReady won't report it; the error is
                // posted only if no cancel was asked for.
                delete(bookDir(bookId));
                if (!Boolean.TRUE.equals(cancelled.get(bookId))) {
                    final String msg = e.getMessage() == null ? "下载失败" : e.getMessage();
                    MAIN.post(() -> callback.onError(msg));
                }
            } finally {
                // The finally block removes the zip after success, cancel or IOException alike;
                // only the unpacked files stay.
                zip.delete();
            }
        }, "WysBookDownload").start();
    }

    /**
     * The worker sees the flag at its next buffer read or after fetch returns, and then posts
     * neither success nor error.
     */
    public static void cancelDownload(String bookId) {
        cancelled.put(bookId, true);
    }

    private static void fetch(String url, File target, String bookId, DownloadCallback callback) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any status but 200 becomes an IOException such as "HTTP 404", whose message reaches
            // onError.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // This is -1 when no length is sent, and progress is then not reported.
            long total = connection.getContentLengthLong();
            long done = 0;
            int lastProgress = -1;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (Boolean.TRUE.equals(cancelled.get(bookId))) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        // done * 100 is computed as a long; for example, 4096 of 8192 bytes gives
                        // 50.
                        final int progress = (int) (done * 100 / total);
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            MAIN.post(() -> callback.onProgress(progress));
                        }
                    }
                }
            }
        } finally {
            // Runs whether the copy finished, was cancelled or threw.
            connection.disconnect();
        }
    }

    private static void unzip(File zip, File dir) throws IOException {
        // Clears the older copy so files missing from the new zip don't remain.
        delete(dir);
        dir.mkdirs();
        try (ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(zip))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(dir, entry.getName());
                // Skips names that resolve outside dir, such as "../x"; the trailing separator
                // stops a sibling like wysbook/12x from passing as wysbook/12.
                if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // A zip may list a file without a directory entry for its folder.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int n;
                    // read stops at the end of the current entry, so each file gets only its own
                    // bytes.
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }

    /**
     * Children are deleted first because File.delete fails on a non-empty directory; a plain file
     * or a missing path has null listFiles.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
