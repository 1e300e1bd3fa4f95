/*
 * Holds a download URL and a title that only the constructor sets; it is Serializable so it can
 * travel in an Intent or Bundle.
 */
package com.pelbelor.xxxx.aphone.chinese.entity;

import java.io.Serializable;

/**
 * An e-book to download and open.
 */
public class EpubEntity implements Serializable {
    private String downloadUrl;
    private String title;

    public EpubEntity(String downloadUrl, String title) {
        this.downloadUrl = downloadUrl;
        this.title = title;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getTitle() {
        return title;
    }
}
