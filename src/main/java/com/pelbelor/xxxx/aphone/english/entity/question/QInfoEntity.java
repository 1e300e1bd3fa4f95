package com.pelbelor.xxxx.aphone.english.entity.question;

import java.io.Serializable;
import java.util.List;

/**
 * A question: its guid, classify 2 for a parent of sub questions, the user's answer, its detail
 * (trunk text, arrows) and its translation in remark.
 */
public class QInfoEntity implements Serializable {
    public String question_guid;
    public int classify;
    public List<QInfoEntity> subQuestionList;
    private QUserAnswerEntity user_answer;
    public String remark;
    private QDetailEntity question_detail;

    public QUserAnswerEntity getUserAnswer() {
        return user_answer;
    }

    public QDetailEntity getQuestionDetail() {
        return question_detail;
    }

    public int subject_id;
    /** 1 when the question is in the user's wrong-question book. */
    public int if_wrong;
    /** The question as a course's material lists it (745). */
    public QuestionRespEntity question_resp_en;
}
