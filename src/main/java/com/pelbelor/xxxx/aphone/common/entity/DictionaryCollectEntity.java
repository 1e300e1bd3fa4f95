package com.pelbelor.xxxx.aphone.common.entity;

/**
 * A word the user collected in a dictionary (request 634).
 */
public class DictionaryCollectEntity {
    public int id;
    public String word;
}
