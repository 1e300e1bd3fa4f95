package com.pelbelor.xxxx.aphone.english.entity.abctime;

import java.io.Serializable;
import java.util.List;

/**
 * A quiz result (requests 303/305, read back by 306): the answers and the score in hundredths.
 */
public class ABCTimeQuizResultEntity implements Serializable {
    public long book_id;
    public long homework_id;
    public int homework_item_type;
    public int spend_time;
    public int score;
    public List<ABCTimeQuizAnswerEntity> user_answer;
}
