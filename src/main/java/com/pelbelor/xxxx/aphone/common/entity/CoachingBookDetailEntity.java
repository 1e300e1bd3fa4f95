package com.pelbelor.xxxx.aphone.common.entity;

import java.io.Serializable;

/**
 * The book a reading or listening-speaking practice is for (ReadBookCampaignActivity).
 */
public class CoachingBookDetailEntity implements Serializable {
    public int id;
    public int grade_id;
    public int volume;
    /** 1 the listening-speaking practice, 0 the reading. */
    public int if_listen_speak_exercise;
}
