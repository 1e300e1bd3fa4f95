package com.pelbelor.xxxx.aphone.util;

import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;

import zhl.common.base.BaseActivity;

/**
 * The state of a homework resource being opened: showEmptyState tells the user that the resource
 * has nothing to open yet, and closes the page when closeOnEmpty is set.
 */
public class HomeworkStateHelper {
    private final BaseActivity activity;
    private final CourseResourceEntity resource;
    private final boolean closeOnEmpty;

    public HomeworkStateHelper(BaseActivity activity, CourseResourceEntity resource, boolean closeOnEmpty) {
        this.activity = activity;
        this.resource = resource;
        this.closeOnEmpty = closeOnEmpty;
    }

    public void showEmptyState() {
        activity.hideLoadingDialog();
        activity.toast((resource == null ? "" : resource.title + "：") + "资源正在准备中");
        if (closeOnEmpty) {
            activity.finish();
        }
    }
}
