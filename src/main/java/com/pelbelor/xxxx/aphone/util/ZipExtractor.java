package com.pelbelor.xxxx.aphone.util;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import java.io.File;
import java.util.List;

/**
 * Unzips a book package into a folder (zip4j), telling the listener (the book files' download
 * listeners extend it) its start, the percentage of entries done, and the end or the failure;
 * unzip returns whether every entry was extracted. An extracted package is deleted, so a new
 * version of the book is downloaded again.
 */
public class ZipExtractor {

    public interface Listener {
        void onStart();

        void onProgress(int percent);

        void onComplete();

        void onFail(String msg);
    }

    public static boolean unzip(String dir, String zip, String password, Listener listener) {
        listener.onStart();
        try {
            ZipFile zipFile = new ZipFile(zip);
            if (zipFile.isEncrypted()) {
                zipFile.setPassword(password.toCharArray());
            }
            List<FileHeader> headers = zipFile.getFileHeaders();
            for (int i = 0; i < headers.size(); i++) {
                zipFile.extractFile(headers.get(i), dir);
                listener.onProgress((i + 1) * 100 / headers.size());
            }
            new File(zip).delete();
            listener.onComplete();
            return true;
        } catch (Exception e) {
            listener.onFail(e.getMessage());
            return false;
        }
    }
}
