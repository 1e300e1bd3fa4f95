package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/** One dictated word: what the pupil wrote, the right answer, whether it matched. */
public class HandwritingResultEntity implements Serializable {
    public int id;
    public String result;
    public String answer;
    public boolean isCorrect;
}
