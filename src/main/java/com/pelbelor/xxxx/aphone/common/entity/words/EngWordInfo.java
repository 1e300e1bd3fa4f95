package com.pelbelor.xxxx.aphone.common.entity.words;

import java.io.Serializable;
import java.util.List;

/**
 * An English word's details (RspEngWordInfo.word_info).
 */
public class EngWordInfo implements Serializable {
    /**
     * The id of the search result; word_id is the word's own id.
     */
    public int id;
    public int word_id;
    public String word;
    public String image_url;
    /**
     * The one pronunciation of a word without British/American phonetics.
     */
    public String audio_url;
    public List<Phonetic> phonetics;
    public List<Meaning> meanings;
    public List<WordFormation> word_formation;
    public List<Etyma> etymas;
    public List<Sentence> senetenses;
    public List<Sentence> bilingual_senetenses;
    public List<Phrase> phrases;

    /**
     * British (phone, voice) and American (us_phone, us_voice) phonetics with their audio urls.
     */
    public static class Phonetic implements Serializable {
        public String phone;
        public String voice;
        public String us_phone;
        public String us_voice;
    }

    /**
     * A meaning: the part of speech and what the word means as it.
     */
    public static class Meaning implements Serializable {
        public String pos;
        public String meaning;
    }

    /**
     * How the word is formed (e.g. a prefix and root).
     */
    public static class WordFormation implements Serializable {
        public String name;
        public String content;
    }

    /**
     * Where the word comes from.
     */
    public static class Etyma implements Serializable {
        public String name;
        public String content;
    }

    /**
     * An example sentence, its translation and its audio.
     */
    public static class Sentence implements Serializable {
        public String english;
        public String chinese;
        public String audio_url;
    }

    /**
     * A common phrase with the word and its meaning.
     */
    public static class Phrase implements Serializable {
        public String phrase;
        public String meaning;
    }
}
