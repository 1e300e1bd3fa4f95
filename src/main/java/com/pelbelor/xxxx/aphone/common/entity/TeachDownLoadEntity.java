package com.pelbelor.xxxx.aphone.common.entity;

import java.io.Serializable;

/**
 * A downloadable teaching resource (a Word or PDF file): lock 1 free, otherwise period decides.
 */
public class TeachDownLoadEntity implements Serializable {
    public int resource_url_id;
    public String resource_url;
    public long size;
    public int resource_type;
    public String name;
    public int lock;
    public String period;
}
