package com.pelbelor.xxxx.aphone.common.entity;

/** A word on the print page: the word (URL-encoded) and its pinyin. */
public class PrintWordInfo {
    public String word;
    public String phoneticize;
}
