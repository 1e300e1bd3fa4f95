package com.pelbelor.xxxx.aphone.common.entity;

import java.util.List;

/**
 * The English dictionary's answer to a typed text (request 622): the words it suggests and the
 * related words.
 */
public class SearchResultEnglishEntity {
    private List<Word> suggest_words;
    private List<Word> relate_word_infos;

    public List<Word> getSuggest_words() {
        return suggest_words;
    }

    public List<Word> getRelate_word_infos() {
        return relate_word_infos;
    }

    public static class Word {
        private String word;
        private String image;
        private List<Meaning> meanings;

        public String getWord() {
            return word;
        }

        public String getImage() {
            return image;
        }

        public List<Meaning> getMeanings() {
            return meanings;
        }
    }

    /** A part of speech and its meanings. */
    public static class Meaning {
        private String pos;
        private List<String> meaning;

        public String getPos() {
            return pos;
        }

        public List<String> getMeaning() {
            return meaning;
        }
    }
}
