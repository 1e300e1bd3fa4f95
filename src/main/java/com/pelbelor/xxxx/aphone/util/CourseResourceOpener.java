package com.pelbelor.xxxx.aphone.util;

import android.app.Activity;

import com.pelbelor.xxxx.aphone.chinese.entity.CourseWareTemp;
import com.pelbelor.xxxx.aphone.chinese.entity.note.NoteListItemEntity;
import com.pelbelor.xxxx.aphone.common.activity.CoursewareActivity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;

/** Opens a book's AI courseware in CoursewareActivity (also that of a study note's course). */
public class CourseResourceOpener {

    public static void open(Activity activity, CourseWareTemp courseWare) {
        CoursewareActivity.start(activity, courseWare);
    }

    /** Opens a course step of source 13: the courseware of its module. */
    public static void open(Activity activity, CourseResourceEntity resource) {
        CourseWareTemp courseWare = new CourseWareTemp();
        courseWare.courseware_id = resource.module_id;
        open(activity, courseWare);
    }

    /** Opens the courseware of the course a study note was taken from. */
    public static void open(Activity activity, NoteListItemEntity note) {
        CourseWareTemp courseWare = new CourseWareTemp();
        courseWare.courseware_id = note.course_id;
        open(activity, courseWare);
    }
}
