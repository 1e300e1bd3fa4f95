// Stand-in for the point-reading SDK's analytics report com.velvalix.frame.diandu.webview.bean.SdkDataAction: logs the event.
package com.velvalix.frame.diandu.webview.bean;

import android.util.Log;

public class SdkDataAction {
    public static void onXunfeiEvent(String code, String startTime, String message, String id) {
        Log.i("SdkDataAction", "evaluate " + code + " " + startTime + " " + message + " " + id);
    }
}
