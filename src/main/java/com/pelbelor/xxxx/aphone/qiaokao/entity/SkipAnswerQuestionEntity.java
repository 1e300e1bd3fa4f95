/*
 * Carries a word challenge's settings between screens as a Serializable bean of plain getters and
 * setters; nothing is checked or derived here, so callers fill each field they need before passing
 * it on.
 */
package com.pelbelor.xxxx.aphone.qiaokao.entity;

import java.io.Serializable;

/**
 * A word challenge to start: the chosen word ids (comma separated) and where they come from.
 */
public class SkipAnswerQuestionEntity implements Serializable {
    /**
     * Word ids joined by commas in one string; splitting and parsing them is left to whoever reads
     * it.
     */
    private String wordsIdStr;
    /**
     * The subject id is held as a String, unlike the int book and model ids.
     */
    private String subjectId;
    private int bookId;
    private String knowledgeName;
    private int modelId;
    private int questionSource;

    public String getWordsIdStr() {
        return wordsIdStr;
    }

    public void setWordsIdStr(String wordsIdStr) {
        this.wordsIdStr = wordsIdStr;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public String getKnowledgeName() {
        return knowledgeName;
    }

    public void setKnowledgeName(String knowledgeName) {
        this.knowledgeName = knowledgeName;
    }

    public int getModelId() {
        return modelId;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public int getQuestionSource() {
        return questionSource;
    }

    public void setQuestionSource(int questionSource) {
        this.questionSource = questionSource;
    }
}
