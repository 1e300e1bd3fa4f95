/*
 * Wraps the single entry in word_info. The nested class is Serializable too, so the whole entry
 * can be serialized as one object.
 */
package com.pelbelor.xxxx.aphone.common.entity;

import java.io.Serializable;

/**
 * A Chinese dictionary entry (request 623).
 */
public class WordInfoChineseEntity implements Serializable {
    public WordInfo word_info;

    public static class WordInfo implements Serializable {
        public String character;
        public String pinyin;
        public String explain;
    }
}
