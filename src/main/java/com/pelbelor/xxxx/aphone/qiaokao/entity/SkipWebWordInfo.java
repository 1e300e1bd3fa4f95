package com.pelbelor.xxxx.aphone.qiaokao.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A word dictation to start: the words, the pause between words (dictationDelayTime), the title
 * and the book and knowledge point they belong to.
 */
public class SkipWebWordInfo implements Serializable {
    public List<WebWordInfo> wordInfoList;
    public int dictationDelayTime;
    public String title;
    public int book_id;
    public int knowledge_id;
}
