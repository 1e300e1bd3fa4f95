package com.pelbelor.xxxx.aphone.entity;

/** A tile of the homework photo list: a taken photo (its file path), or the "continue shooting" tile (no path). */
public class HomeworkPicEntity {
    public String path;
    public boolean isPic;

    public HomeworkPicEntity(String path, boolean isPic) {
        this.path = path;
        this.isPic = isPic;
    }
}
