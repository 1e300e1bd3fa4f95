package com.pelbelor.xxxx.aphone.common.entity;

import java.io.Serializable;

/**
 * A homework item as the homework list hands it to its screen: the homework, the item's type,
 * the time spent so far and, for a picture book, the book.
 */
public class HomeworkItemCommonEntity implements Serializable {
    public long homeworkId;
    public int itemTypeId;
    public int spendTime;
    public int abcBookId;
    public int catalogId;
    public int onlineType;
    public int dealType;
    public String itemTypeName;
}
