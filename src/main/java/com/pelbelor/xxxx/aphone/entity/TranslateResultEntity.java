package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/** A word's translation (its meanings). */
public class TranslateResultEntity implements Serializable {
    public String word;
    public String result;
}
