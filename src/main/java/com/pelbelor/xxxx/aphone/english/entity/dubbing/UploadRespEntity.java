package com.pelbelor.xxxx.aphone.english.entity.dubbing;

import java.io.Serializable;

/**
 * An uploaded file (its id and url); for a cropped question picture also its recognized text and
 * where to go next (skipType).
 */
public class UploadRespEntity implements Serializable {
    public int id;
    public String url;
    public String ocrText;
    public int skipType;
}
