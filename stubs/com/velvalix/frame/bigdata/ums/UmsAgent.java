// Stand-in for the in-house analytics SDK's com.velvalix.frame.bigdata.ums.UmsAgent: logs the event.
package com.velvalix.frame.bigdata.ums;

import android.util.Log;

public class UmsAgent {
    public static void onEvent(String eventId, String objectId, String label, String params) {
        Log.i("UmsAgent", eventId + " " + objectId + " " + label + " " + params);
    }
}
