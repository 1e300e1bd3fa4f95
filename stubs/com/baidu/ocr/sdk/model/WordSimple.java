// Stand-in for the Baidu OCR Android SDK's com.baidu.ocr.sdk.model.WordSimple.
package com.baidu.ocr.sdk.model;

/**
 * One recognized line of text.
 */
public class WordSimple {
    private String words;

    public void setWords(String words) {
        this.words = words;
    }

    public String getWords() {
        return words;
    }
}
