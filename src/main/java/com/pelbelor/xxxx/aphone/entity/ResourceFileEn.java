package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;
import java.util.Objects;

/**
 * A file to download: type (1 image, 2 audio, 3 video, ... see DownloadManager2.buildFilePath),
 * id (0 when the file is known by url only) and url. Two entries for the same type, id and url are
 * the same file.
 */
public class ResourceFileEn implements Serializable {
    public long id;
    public String url;
    public int type;
    /**
     * Bytes; 0 when unknown.
     */
    public long size;
    public String group_name;
    public int width;
    public int height;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ResourceFileEn)) {
            return false;
        }
        ResourceFileEn other = (ResourceFileEn) o;
        return id == other.id && type == other.type && Objects.equals(url, other.url);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, type, url);
    }
}
