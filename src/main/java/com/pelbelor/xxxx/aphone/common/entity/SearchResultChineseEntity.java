/*
 * Holds the three result lists of a Chinese lookup, filled from the answer and read back only
 * through getters. Each getter hands back the stored list itself, not a copy, so changing a
 * returned list changes this object.
 */
package com.pelbelor.xxxx.aphone.common.entity;

import java.util.List;

/**
 * The Chinese dictionary's answer to a typed text (request 621): single characters, words and
 * idioms.
 */
public class SearchResultChineseEntity {
    private List<Item> chars;
    private List<Item> word;
    private List<Item> idiom;

    public List<Item> getChars() {
        return chars;
    }

    public List<Item> getWord() {
        return word;
    }

    public List<Item> getIdiom() {
        return idiom;
    }

    /**
     * One character, word or idiom as text, with its pinyin, its meaning and a picture, again read
     * back only through getters.
     */
    public static class Item {
        private String character;
        private String pinyin;
        private String meaning;
        private String image;

        public String getCharacter() {
            return character;
        }

        public String getPinyin() {
            return pinyin;
        }

        public String getMeaning() {
            return meaning;
        }

        public String getImage() {
            return image;
        }
    }
}
