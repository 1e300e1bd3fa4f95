package events;

import android.util.Log;

/** Logs a study event: its type and its action. */
public class EventLogger {

    public static void log(int type, int action) {
        Log.i("EventLogger", "event " + type + " action " + action);
    }
}
