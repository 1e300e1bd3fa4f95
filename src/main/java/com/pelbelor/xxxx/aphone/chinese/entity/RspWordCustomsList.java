package com.pelbelor.xxxx.aphone.chinese.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The word books to choose from, the chosen book and its checkpoints. */
public class RspWordCustomsList implements Serializable {
    public ArrayList<WordDifficulty> book_list;
    public String book_id;
    public String book_name;
    public List<ChineseWordCheckpoint> customs_list;

    /** A word book (its level) and what it holds. */
    public static class WordDifficulty implements Serializable {
        public String id;
        public String name;
        public String content;
    }
}
