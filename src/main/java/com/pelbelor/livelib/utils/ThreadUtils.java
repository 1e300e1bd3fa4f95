package com.pelbelor.livelib.utils;

/**
 * Runs the live library's one-off work (reading strokes) off the main thread.
 */
public class ThreadUtils {

    public static void execute(Runnable task) {
        TaskExecutor.run(task);
    }
}
