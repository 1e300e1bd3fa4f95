package com.pelbelor.xxxx.aphone.english.entity.question;

import java.io.Serializable;

/** A question of a course's materials (745): its guid. */
public class QuestionRespEntity implements Serializable {
    public String guid;
}
