package com.pelbelor.xxxx.aphone.english.entity.spoken;

import java.io.Serializable;

/**
 * One app config value (request 256), by tag.
 */
public class SpokenConfigEntity implements Serializable {
    public String tag;
    public String value;
}
