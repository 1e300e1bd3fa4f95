package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/**
 * A question search: its keywords and the picture (base64).
 */
public class SearchQuesParaEntity implements Serializable {
    public String keywords;
    public String base64_str;
}
