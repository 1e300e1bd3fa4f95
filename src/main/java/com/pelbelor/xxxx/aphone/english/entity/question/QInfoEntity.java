package com.pelbelor.xxxx.aphone.english.entity.question;

import java.io.Serializable;
import java.util.List;

/** A question: its guid, classify 2 for a parent of sub questions, and the user's answer. */
public class QInfoEntity implements Serializable {
    public String question_guid;
    public int classify;
    public List<QInfoEntity> subQuestionList;
    private QUserAnswerEntity user_answer;

    public QUserAnswerEntity getUserAnswer() {
        return user_answer;
    }
}
