/*
 * Extracts a downloaded book zip into a per-book directory and reads the extracted layout back as
 * file entities. The book's zip_file value is kept in preferences under a key built from the book
 * id. unzipBook writes it only after a successful extraction, and isUnzipped compares it with the
 * current book to decide whether the directory is usable or stale. scanZipFiles calls isUnzipped,
 * so scanning can delete an out-of-date directory. The listener field is read when unzipBook runs,
 * so setListener must come first to receive extraction callbacks.
 */
package com.pelbelor.xxxx.aphone.util.zhltime;

import com.pelbelor.xxxx.aphone.download.DownloadManager2;
import com.pelbelor.xxxx.aphone.english.entity.zhltime.ZHLTimeBookEntity;
import com.pelbelor.xxxx.aphone.english.entity.zhltime.ZHLTimeBookZipFileEntity;
import com.pelbelor.xxxx.aphone.util.FileUtils;
import com.pelbelor.xxxx.aphone.util.ZipExtractor;

import java.io.File;
import java.util.ArrayList;

import zhl.common.oauth.OauthApplicationLike;
import zhl.common.utils.CommonUtils;
import zhl.common.utils.PreferenceUtil;

public class TimeBookZipManager {

    /**
     * Passed unchanged as the third argument of ZipExtractor.unzip for every book.
     */
    private static final String zipMd5 = "ZIP_PASSWORD_PLACEHOLDER";

    /**
     * Root shared by all books; each book gets its own subdirectory from getBookDir.
     */
    public static final String baseDir = CommonUtils.getRootPath() + "/zhlhaijiaoxx/file/abctime/";

    private ZHLTimeBookEntity book;

    private DownloadListener listener;

    public TimeBookZipManager(ZHLTimeBookEntity book) {
        this.book = book;
    }


    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing when the zip has not been downloaded. When extraction fails nothing is stored,
     * so isUnzipped stays false for this book.
     */
    public void unzipBook() {
        String zipFilePath = DownloadManager2.buildFilePath(5, book.id, book.zip_file);
        File zipFile = new File(zipFilePath);
        if (zipFile.exists()) {
            // The zip name is recorded only after the whole zip is extracted, so isUnzipped ties the
            // directory contents to this exact zip file.
            if (ZipExtractor.unzip(getBookDir(), zipFilePath, zipMd5, listener)) {
                saveZipUrl();
            }
        }
    }

    /**
     * saveZipUrl and clearStoredZipUrl use this same key; it holds the book's zip_file value
     * rather than a separate URL.
     */
    private String getStoredZipUrl() {
        return PreferenceUtil.getString(OauthApplicationLike.getOauthApplicationContext(), "ZHL_ZIP_URL_" + book.id);
    }

    private void saveZipUrl() {
        PreferenceUtil.putString(OauthApplicationLike.getOauthApplicationContext(), "ZHL_ZIP_URL_" + book.id, book.zip_file);
    }


    public void clearStoredZipUrl() {
        PreferenceUtil.remove(OauthApplicationLike.getOauthApplicationContext(), "ZHL_ZIP_URL_" + book.id);
    }

    /**
     * True only when the stored name equals the book's current zip_file and the book directory
     * exists with at least one entry. A matching name with an existing but empty directory returns
     * false without deleting anything.
     */
    public boolean isUnzipped() {
        String targetDir = getBookDir();
        File fileDir = new File(targetDir);
        if (getStoredZipUrl().equals(book.zip_file)) {
            if (fileDir.exists() && fileDir.isDirectory() && (fileDir.listFiles() != null && fileDir.listFiles().length > 0)) {
                return true;
            }
            return false;
        } else {
            // The stored zip no longer matches the book, so drop the old extraction
            clearStoredZipUrl();
            if (fileDir.exists()) {
                FileUtils.deleteDir(getBookDir());
            }
            return false;
        }
    }

    /**
     * Returns null when the book is not extracted or the directory lists no entries. Otherwise,
     * any category whose folder is absent stays null in the result.
     */
    public ZHLTimeBookZipFileEntity scanZipFiles() {
        ZHLTimeBookZipFileEntity zipFileEntity = new ZHLTimeBookZipFileEntity();
        if (!isUnzipped()) {
            return null;
        }
        File file = new File(getBookDir());
        File files[] = file.listFiles();
        if (files != null && files.length > 0) {
            for (File f : files) {
                // Matched by substring, so any entry whose name contains lrc counts, and if
                // several do, the last one listed wins.
                if (f.getName().contains("lrc")) {
                    zipFileEntity.lrc = new ZHLTimeBookZipFileEntity.FileEntity();
                    zipFileEntity.lrc.name = f.getName();
                    zipFileEntity.lrc.path = f.getAbsolutePath();
                } else if (f.getName().equals("mp3")) {
                    zipFileEntity.mp3 = new ArrayList<>();
                    if (f.listFiles().length > 0) {
                        for (File file1 : f.listFiles()) {
                            ZHLTimeBookZipFileEntity.FileEntity mp3File = new ZHLTimeBookZipFileEntity.FileEntity();
                            mp3File.path = file1.getAbsolutePath();
                            mp3File.name = file1.getName();
                            zipFileEntity.mp3.add(mp3File);
                        }
                    }
                } else if (f.getName().equals("pic")) {
                    zipFileEntity.pic = new ArrayList<>();
                    if (f.listFiles().length > 0) {
                        for (File file2 : f.listFiles()) {
                            ZHLTimeBookZipFileEntity.FileEntity picFile = new ZHLTimeBookZipFileEntity.FileEntity();
                            picFile.path = file2.getAbsolutePath();
                            picFile.name = file2.getName();
                            zipFileEntity.pic.add(picFile);
                        }
                    }
                } else if (f.getName().equals("quiz")) {
                    zipFileEntity.quiz = new ArrayList<>();
                    if (f.listFiles().length > 0) {
                        for (File file3 : f.listFiles()) {
                            ZHLTimeBookZipFileEntity.FileEntity picFile = new ZHLTimeBookZipFileEntity.FileEntity();
                            picFile.path = file3.getAbsolutePath();
                            picFile.name = file3.getName();
                            zipFileEntity.quiz.add(picFile);
                        }
                    }
                }
            }
            return zipFileEntity;
        }
        return null;
    }

    /**
     * For a book with id 42 this gives baseDir followed by 42/, so callers can append file names
     * directly.
     */
    public String getBookDir() {
        return baseDir + book.id + "/";
    }


    /**
     * Extends ZipExtractor.Listener so the same object can be handed to ZipExtractor.unzip.
     */
    public interface DownloadListener extends ZipExtractor.Listener {
        void onProgress(int currentNum);

        void onComplete();

        void onStart();

        void onFail(String msg);
    }

}
