package com.pelbelor.xxxx.aphone.common.entity;

import java.io.Serializable;

/**
 * A file to download from url to savePath.
 */
public class DownLoadEntity implements Serializable {
    public String url;
    public String savePath;

    public DownLoadEntity(String url, String savePath) {
        this.url = url;
        this.savePath = savePath;
    }
}
