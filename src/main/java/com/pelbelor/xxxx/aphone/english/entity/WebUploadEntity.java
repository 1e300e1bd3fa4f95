package com.pelbelor.xxxx.aphone.english.entity;

import java.io.Serializable;

/**
 * A video an H5 page asks to upload, with the page's progress and result callbacks.
 */
public class WebUploadEntity implements Serializable {
    public String path;
    public String progressCallbackFunction;
    public String resultCallbackFunction;
}
