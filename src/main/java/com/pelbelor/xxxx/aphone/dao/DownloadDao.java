package com.pelbelor.xxxx.aphone.dao;

import com.pelbelor.xxxx.aphone.entity.ResourceFileEn;

/**
 * The files of books to download (ResourceFileEn).
 */
public class DownloadDao extends ClearableDao<ResourceFileEn> {
    private static DownloadDao instance;

    private DownloadDao() {
        super(ResourceFileEn.class);
    }

    public static synchronized DownloadDao getInstance() {
        if (instance == null) {
            instance = new DownloadDao();
        }
        return instance;
    }
}
