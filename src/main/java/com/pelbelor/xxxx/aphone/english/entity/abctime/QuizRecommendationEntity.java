package com.pelbelor.xxxx.aphone.english.entity.abctime;

import java.io.Serializable;

/**
 * A book recommended after a quiz (request 304); lock 1 until the user's membership opens it.
 */
public class QuizRecommendationEntity implements Serializable {
    public int id;
    public int cid;
    public String book_name;
    public String pic;
    public int lock;
}
