package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;
import java.util.ArrayList;

/** The score of one dictation (homework_id 0 in practice) with each word's result. */
public class HandwritingScoreEntity implements Serializable {
    public int homework_id;
    public int score;
    public int right_count;
    public int wrong_count;
    public ArrayList<HandwritingResultEntity> resultList;
}
