package com.pelbelor.xxxx.aphone.entity;

import java.util.List;

/**
 * The words a dictionary suggests before anything is typed (requests 631 and 630).
 */
public class SearchRecommendEntity {
    private List<String> suggest_words;

    public List<String> getSuggest_words() {
        return suggest_words;
    }
}
