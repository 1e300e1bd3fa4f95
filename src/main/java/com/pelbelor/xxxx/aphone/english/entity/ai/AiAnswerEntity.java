package com.pelbelor.xxxx.aphone.english.entity.ai;

import java.io.Serializable;

/**
 * One corrected answer of an AI record, as its detail card shows it.
 */
public class AiAnswerEntity implements Serializable {
    public int record_id;
    public String content;
    public int supportType;
    public int option_id;
    public int change_status;
    public String invalid_type_hint;
    public int chaneg_correct;
    public int correct;
    public int error_feedback;
    public int display_type;
    public String ori_answer;
}
