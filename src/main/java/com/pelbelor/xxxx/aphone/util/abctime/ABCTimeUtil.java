/*
 * Writes picture-book events and homework closings to the debug log through AppLog, each tagged
 * with the start time from the latest init(). Before any init() the tag reads 0.
 */
package com.pelbelor.xxxx.aphone.util.abctime;

import com.pelbelor.xxxx.aphone.english.entity.oss.OssEventEntity;

import zhl.common.utils.AppLog;
import zhl.common.utils.JsonHp;

/**
 * The picture-book (ABC time) usage reporter. init() opens a reporting session.
 */
public class ABCTimeUtil {
    private static long sessionStart;

    public static void init() {
        sessionStart = System.currentTimeMillis();
    }

    public static void reportEvent(OssEventEntity event) {
        // The event is logged as JSON made by the app's shared Gson.
        AppLog.d("abc event " + JsonHp.getGson().toJson(event) + " session " + sessionStart);
    }

    public static void onHomeworkClosed() {
        AppLog.d("abc homework closed, session " + sessionStart);
    }
}
