/*
 * A plain holder for the last real-name login: name, class id, school name and the class choice,
 * set by field or all at once.
 */
package com.pelbelor.xxxx.aphone.entity;

import com.pelbelor.xxxx.aphone.personal.entity.ChooseClassEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The last real-name login (name, class and the class choice), kept in preferences.
 */
public class RealNameLoginCacheEntity implements Serializable {
    public String real_name;
    public long class_id;
    public String schoolName;
    public ArrayList<ChooseClassEntity> checkedList;

    /**
     * Leaves every field null or 0, so code that reads the cache has to check real_name and
     * checkedList first.
     */
    public RealNameLoginCacheEntity() {
    }

    /**
     * Stores the list it is given, not a copy, so later changes to that list show in the cache.
     */
    public RealNameLoginCacheEntity(String real_name, long class_id, String schoolName, ArrayList<ChooseClassEntity> checkedList) {
        this.real_name = real_name;
        this.class_id = class_id;
        this.schoolName = schoolName;
        this.checkedList = checkedList;
    }
}
