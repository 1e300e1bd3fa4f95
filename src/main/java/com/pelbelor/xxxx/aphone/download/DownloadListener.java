package com.pelbelor.xxxx.aphone.download;

/**
 * Told by DownloadManager2 when its whole task has finished or has given up.
 */
public interface DownloadListener {
    void onSuccess();

    void onFailure();
}
