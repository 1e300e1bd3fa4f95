package events;

import android.util.Log;

/** Logs a user action: the feature's id and the action's type. */
public class EventLogger {
    public static void log(int id, int type) {
        Log.i("EventLogger", "event " + id + " type " + type);
    }
}
