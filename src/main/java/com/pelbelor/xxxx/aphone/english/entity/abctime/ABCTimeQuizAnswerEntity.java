package com.pelbelor.xxxx.aphone.english.entity.abctime;

import java.io.Serializable;

/**
 * The user's answer to a quiz question: the chosen arrow id, whether it is right (1) and the time.
 */
public class ABCTimeQuizAnswerEntity implements Serializable {
    public long quiz_id;
    public long user_answer;
    public int is_right;
    public long use_time;
}
