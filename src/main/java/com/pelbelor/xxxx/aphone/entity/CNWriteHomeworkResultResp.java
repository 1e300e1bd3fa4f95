package com.pelbelor.xxxx.aphone.entity;

import com.pelbelor.xxxx.aphone.chinese.entity.ReqChineseWordAnswer;
import com.pelbelor.xxxx.aphone.chinese.entity.RspDictationList;

import java.io.Serializable;
import java.util.List;

/** The words of a handed-in dictation homework and the student's right and wrong answers. */
public class CNWriteHomeworkResultResp implements Serializable {
    public List<RspDictationList> dictation_list;
    public UserAnswerBean user_answer;

    public static class UserAnswerBean implements Serializable {
        public AnswerBean answer;

        public static class AnswerBean implements Serializable {
            public List<ReqChineseWordAnswer> right;
            public List<ReqChineseWordAnswer> wrong;
        }
    }
}
