package com.pelbelor.xxxx.aphone.common.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * A homework item as the homework list hands it to its screen: the homework, the item's type
 * (dealType picks the screen, type 1 online, 2 offline), its score (-1 not done), the time spent
 * so far and what the item's screen reads (catalogue, book, lesson, words, questions, module).
 */
public class HomeworkItemCommonEntity implements Serializable, MultiItemEntity {
    public int homeworkId;
    public int itemTypeId;
    public int spendTime;
    public int abcBookId;
    public int catalogId;
    public int onlineType;
    public int dealType;
    public String itemTypeName;
    public int type;
    public String title;
    public String subtitle;
    public int score = -1;
    public int courseType;
    public String catalogEnName;
    public String catalogZhName;
    public Object[] questionGuIds;
    public int[] wordIds;
    public int dubId;
    public int readCount;
    public int now_read_times;
    public int bookId;
    public int bookType;
    public int gradeId;
    public int lessonId;
    public String lessonName;
    public int pageId;
    public int volume;
    public int result_id;
    public int module_id;
    public int[] module_ids;
    public int subject_id;

    @Override
    public int getItemType() {
        return type;
    }
}
