package com.pelbelor.xxxx.aphone.common.util;

import com.pelbelor.xxxx.aphone.common.entity.ExerciseBookDetailInfoEntity;
import com.pelbelor.xxxx.aphone.qiaokao.entity.QKBookInfo;

import java.util.List;

/**
 * The book whose courseware is open and the user's shelf, kept for the courseware's last slide
 * (the book, then other shelf books to continue with). The shelf is loaded once.
 */
public class BookShelfCache {

    public static final BookShelfCache instance = new BookShelfCache();

    private ExerciseBookDetailInfoEntity detail;
    private List<QKBookInfo> list;
    private boolean loaded;

    public void saveDetail(ExerciseBookDetailInfoEntity detail) {
        this.detail = detail;
    }

    public ExerciseBookDetailInfoEntity getBookDetail() {
        return detail;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void saveList(List<QKBookInfo> list) {
        this.list = list;
    }

    public boolean hasContinueRead() {
        return list != null && !list.isEmpty();
    }

    public List<QKBookInfo> getContinueReadList() {
        return list;
    }
}
