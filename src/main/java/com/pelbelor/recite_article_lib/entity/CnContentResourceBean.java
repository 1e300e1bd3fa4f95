package com.pelbelor.recite_article_lib.entity;

import java.io.Serializable;
import java.util.List;

/** A Chinese text to read or recite: its title, paragraphs, the module it belongs to and how strictly it is scored. */
public class CnContentResourceBean implements Serializable {
    public String title;
    public List<ParagraphEntity> paragraph_list;
    public int module_id;
    /** The evaluation's coefficient, in percent. */
    public int oral_coefficient;
    public int bookId;
    public int cnCourseId;
}
