package com.pelbelor.xxxx.aphone.util;

import android.app.Activity;

import com.pelbelor.xxxx.aphone.chinese.entity.CourseWareTemp;
import com.pelbelor.xxxx.aphone.common.activity.CoursewareActivity;

/** Opens a book's AI courseware in CoursewareActivity. */
public class CourseResourceOpener {

    public static void open(Activity activity, CourseWareTemp courseWare) {
        CoursewareActivity.start(activity, courseWare);
    }
}
