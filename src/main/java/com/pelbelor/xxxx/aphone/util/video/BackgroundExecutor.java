package com.pelbelor.xxxx.aphone.util.video;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs media work (file checks, probing) off the main thread, a few tasks at a time.
 */
public class BackgroundExecutor {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
