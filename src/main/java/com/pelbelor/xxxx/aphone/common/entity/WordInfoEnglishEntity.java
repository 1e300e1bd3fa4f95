/*
 * Wraps the entry's word_info as an EngWordInfo, whose nested parts are all Serializable, so it
 * serializes whole.
 */
package com.pelbelor.xxxx.aphone.common.entity;

import com.pelbelor.xxxx.aphone.common.entity.words.EngWordInfo;

import java.io.Serializable;

/**
 * An English dictionary entry (request 624).
 */
public class WordInfoEnglishEntity implements Serializable {
    public EngWordInfo word_info;
}
