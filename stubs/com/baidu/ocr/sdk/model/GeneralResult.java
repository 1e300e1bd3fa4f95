// Stand-in for the Baidu OCR Android SDK's com.baidu.ocr.sdk.model.GeneralResult.
package com.baidu.ocr.sdk.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of general text recognition: the lines found, and the service's raw JSON answer.
 */
public class GeneralResult {
    private final List<WordSimple> wordList = new ArrayList<>();
    private int direction;
    private String jsonRes;

    public List<WordSimple> getWordList() {
        return wordList;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public String getJsonRes() {
        return jsonRes;
    }

    public void setJsonRes(String jsonRes) {
        this.jsonRes = jsonRes;
    }
}
