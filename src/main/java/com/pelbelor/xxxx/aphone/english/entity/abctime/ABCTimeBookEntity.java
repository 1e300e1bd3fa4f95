/*
 * A plain Serializable holder with no methods, so callers read and write its public fields
 * directly and must keep related fields, such as the zip file with its version or the two quiz
 * lists, in step themselves.
 */
package com.pelbelor.xxxx.aphone.english.entity.abctime;

import java.io.Serializable;
import java.util.List;

/**
 * A picture book (request 410, cached by AbcBookDao): its details, zip package, quiz and the
 * best score of each section (hundredths, below 0 when not done).
 */
public class ABCTimeBookEntity implements Serializable {
    public long id;
    public String book_name;
    public int cid;
    public String cat_name;
    public int sid;
    public String scene;
    public String pic;
    public String author;
    public String illustrator;
    public String photo_credit;
    public String visual_style;
    public int grade;
    public String read_age;
    public int page_num;
    public int read_time;
    public int words_num;
    public int read_num;
    public int lock;
    public int oral_status;
    public int oral_ratio;
    public String zip_file;
    public int zip_version;
    /**
     * The five section scores start at -1 instead of Java's default 0, so a book built without
     * them reads as not done rather than as scored zero, and a real score of 0 stays
     * distinguishable.
     */
    public int read_score_max = -1;
    public int practice_score_max = -1;
    public int quiz_score_max = -1;
    public int sentence_pk_score_max = -1;
    public int word_pk_score_max = -1;
    public long record_id_sentence;
    public long record_id_word;
    public long homework_id;
    public int homework_item_type;
    public int spend_time;
    public String quiz_json;
    public List<ABCTimeQuizEntity> quiz;
    public List<ABCTimeQuizEntity> topic_quiz;
    public List<ABCTimeBookPageEntity> book_pages;
}
