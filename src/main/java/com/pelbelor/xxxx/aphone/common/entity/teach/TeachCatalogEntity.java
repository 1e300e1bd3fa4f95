package com.pelbelor.xxxx.aphone.common.entity.teach;

import java.util.ArrayList;
import java.util.List;

/**
 * A catalogue entry of a digital book (level 1 unit, level 2 lesson; -1 is a divider the page
 * adds). page_code is the entry's first courseware page, counted from 1.
 */
public class TeachCatalogEntity {
    private String name;
    private int level;
    private int page_code;
    private List<TeachCatalogEntity> children = new ArrayList<>();
    private boolean lock;
    private int currentPosition;

    public String getName() {
        return name;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getPage_code() {
        return page_code;
    }

    public List<TeachCatalogEntity> getChildren() {
        return children;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }
}
