package com.pelbelor.xxxx.aphone.common.activity;

import android.content.Context;

import com.pelbelor.courseware.entity.CourseExtraInfoEntity;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;

/**
 * Opens an unpacked courseware: its page index.html in the data folder, beside its resource folder.
 */
public class CoursewareLauncher {

    public static void open(Context context, String dataDir, String resourceDir, CourseExtraInfoEntity extra) {
        CommonWebViewActivity.start(context, "file://" + dataDir + "/index.html", false);
    }
}
