package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/**
 * A teaching resource an H5 page asks to download (sizeBit in bytes).
 */
public class WebTeachDownloadEntity implements Serializable {
    public int resource_url_id;
    public String resource_url;
    public long sizeBit;
    public int resource_type;
    public String name;
}
