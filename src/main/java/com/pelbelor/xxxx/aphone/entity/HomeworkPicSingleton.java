/*
 * Holds state shared across the process for one homework photo session: its ids, timing, picture
 * size and the list of generated jpg paths. getInstance creates the single instance lazily, using
 * double-checked locking on a volatile field. getPicPath builds a path and also records it, so
 * that destroySingleton can delete every recorded file and drop the instance, and the next
 * getInstance then starts from fresh fields.
 */
package com.pelbelor.xxxx.aphone.entity;

import com.pelbelor.xxxx.aphone.util.DensityUtil2;
import com.pelbelor.xxxx.aphone.util.FileUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HomeworkPicSingleton {
    private static volatile HomeworkPicSingleton uniqueInstance = null;
    public int catalogId;
    public int cost_time;
    public int homeworkId;
    public int itemTypeId;
    public int picHeight;
    public int picWidth;
    public List<String> picPaths = new ArrayList();

    private HomeworkPicSingleton() {
    }

    /**
     * Deletes each recorded file from disk, unlike cleanPicPaths and removeLastPic, which only
     * forget paths and leave the files in place.
     */
    public static void destroySingleton() {
        if (uniqueInstance != null) {
            Iterator<String> it = uniqueInstance.picPaths.iterator();
            while (it.hasNext()) {
                FileUtils.deleteDir(it.next());
            }
            uniqueInstance.picPaths.clear();
            uniqueInstance.homeworkId = 0;
            uniqueInstance.itemTypeId = 0;
            uniqueInstance.catalogId = 0;
            uniqueInstance = null;
        }
    }

    public static HomeworkPicSingleton getInstance() {
        if (uniqueInstance == null) {
            synchronized (HomeworkPicSingleton.class) {
                if (uniqueInstance == null) {
                    uniqueInstance = new HomeworkPicSingleton();
                }
            }
        }
        return uniqueInstance;
    }

    public void cleanPicPaths() {
        this.picPaths.clear();
    }

    /**
     * Every call appends, so calling twice with the same i records the same path twice; for i = 2
     * the path ends in hw_pic_2.jpg.
     */
    public String getPicPath(int i) {
        String path = DensityUtil2.getRootPath() + "/zhlhaijiaoxx/hw_pic_" + i + ".jpg";
        this.picPaths.add(path);
        return path;
    }

    /**
     * Drops only the most recently recorded path and does nothing when the list is empty.
     */
    public void removeLastPic() {
        if (!this.picPaths.isEmpty()) {
            this.picPaths.remove(this.picPaths.size() - 1);
        }
    }
}
