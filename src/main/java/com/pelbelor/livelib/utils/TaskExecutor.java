package com.pelbelor.livelib.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The live library's worker threads.
 */
public class TaskExecutor {

    private static final ExecutorService POOL = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "livelib");
        thread.setDaemon(true);
        return thread;
    });

    public static void run(Runnable task) {
        POOL.execute(task);
    }

    /** Runs the task; the future cancels it. */
    public static Future<?> submit(Runnable task) {
        return POOL.submit(task);
    }
}
