package com.pelbelor.xxxx.aphone.english.entity.question;

import java.io.Serializable;

/** A question: its detail (trunk text, arrows) and its translation in remark. */
public class QInfoEntity implements Serializable {
    public String remark;
    private QDetailEntity question_detail;

    public QDetailEntity getQuestionDetail() {
        return question_detail;
    }
}
