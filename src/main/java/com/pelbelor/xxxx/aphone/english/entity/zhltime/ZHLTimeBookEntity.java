/*
 * Holds one ZHL time picture book as a plain record with public fields and no logic: its catalogue
 * details, reading options, best scores, quiz questions and pages. It implements Serializable so
 * the whole book can be written with Java serialization.
 */
package com.pelbelor.xxxx.aphone.english.entity.zhltime;

import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeQuizEntity;

import java.io.Serializable;
import java.util.List;

/**
 * A picture book of the ZHL time library kept on the device (request 476). Scores are in
 * hundredths, -1 when not done yet.
 */
public class ZHLTimeBookEntity implements Serializable {
    public long id;
    public String book_name;
    public String cat_name;
    public int cid;
    public int sid;
    public int grade;
    public String author;
    public String illustrator;
    public String photo_credit;
    public String visual_style;
    public String scene;
    public String pic;
    public int read_num;
    public String read_age;
    public int read_time;
    public int words_num;
    public int page_num;
    public int lock;
    public String zip_file;
    public int zip_version;
    public int enable_pk;
    public int enable_repeat_after;
    public int oral_status;
    public int oral_ratio;
    public long homework_id;
    public int homework_item_type;
    public int word_score_max = -1;
    public int read_score_max = -1;
    public int practice_score_max = -1;
    public int quiz_score_max = -1;
    public int word_pk_score_max = -1;
    public int sentence_pk_score_max = -1;
    public String quiz_json;
    /**
     * Both question lists use the ABC time quiz type, the same type ABCTimeQuizFragment shows one
     * question of.
     */
    public List<ABCTimeQuizEntity> quiz;
    public List<ABCTimeQuizEntity> topic_quiz;
    /**
     * Writing the book as Serializable also writes these pages, so the page type and its TextBean
     * are Serializable too.
     */
    public List<ZHLTimeBookPageEntity> book_pages;
}
