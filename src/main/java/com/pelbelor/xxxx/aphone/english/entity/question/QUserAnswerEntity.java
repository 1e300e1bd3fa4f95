package com.pelbelor.xxxx.aphone.english.entity.question;

import java.io.Serializable;

/**
 * A user's answer, kept by QUserAnswerDao under a group name.
 */
public class QUserAnswerEntity implements Serializable {
    /**
     * The database key.
     */
    public int id;
    public String group_name;
    public String user_answer;
    public int word_id;
    public String word_content;
    /**
     * 1 when right.
     */
    public int if_right;
    public String question_guid;
    /**
     * The answer's weight in a period's score is degree + 1.
     */
    public int degree;
    public boolean can_submit;
}
