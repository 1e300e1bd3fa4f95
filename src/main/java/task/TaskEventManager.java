package task;

import zhl.common.utils.AppLog;

/** The task centre's events: a screen triggers the task code its user has just done. */
public class TaskEventManager {
    private static final TaskEventManager INSTANCE = new TaskEventManager();

    public static TaskEventManager getInstance() {
        return INSTANCE;
    }

    public void trigger(String taskCode) {
        AppLog.i("TaskEvent", "done " + taskCode);
    }
}
