package com.pelbelor.xxxx.aphone.common.entity;

import java.io.File;
import java.io.Serializable;

/**
 * A file to upload and its type (its suffix, e.g. "png").
 */
public class ReqUploadFile implements Serializable {
    public String file_type;
    public File filePath;
}
