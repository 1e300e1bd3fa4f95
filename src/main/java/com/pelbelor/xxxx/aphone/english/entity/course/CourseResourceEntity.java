package com.pelbelor.xxxx.aphone.english.entity.course;

import java.io.Serializable;
import java.util.List;

/**
 * A course resource of a lesson or homework item: source says what it is (video, spoken lesson,
 * questions, ...), content holds its materials.
 */
public class CourseResourceEntity implements Serializable {
    public int source;
    public String title;
    public int subject_id;
    public int module_id;
    public int module_type;
    public String module_name;
    public String model_name;
    public int catalog_id;
    public int course_catalog_id;
    public int course_type;
    public int page_id;
    public int index;
    public int homework_id;
    public int homework_item_type;
    /**
     * -1 when not done yet.
     */
    public int score;
    /**
     * Question guids joined by "¥_".
     */
    public String question_guids;
    public int oral_coefficient;
    /**
     * 1 free; otherwise period decides (see data.PeriodChecker).
     */
    public int lock;
    public String period;
    public boolean is_course_dub;
    public int from_training_guide;
    public String fromWhere;
    public int spend_time;
    public List<Integer> material_ids;
    public List<MaterialEntity> content;
}
