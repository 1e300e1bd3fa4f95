/*
 * Tasks sit in a TreeMap keyed by start time, so they are walked in ascending start order and a
 * task with the same start replaces the earlier one. Downloads and composing all run on one
 * single-thread worker in submission order, so a compose or reload event queued after loads runs
 * only once those loads are done. Results come back to the main thread through mainHandler;
 * loadFailed is set on the worker and read by callers, hence volatile.
 */
package com.pelbelor.xxxx.aphone.service;

import android.os.Binder;
import android.os.Handler;
import android.os.Looper;

import com.pelbelor.dubcompose.MediaComposer;
import com.pelbelor.xxxx.aphone.english.entity.dubbing.DubTaskEntity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import composeevent.ComposeFinishedEvent;
import de.greenrobot.event.EventBus;

/**
 * The dubbing service's work: each dubbed sentence's recording is loaded from its uploaded url (the last one a
 * sentence wins), and compose lays them over the video's sentences through the media composer, off the main thread.
 */
public class DubbingBinder extends Binder {

    public interface ComposeCallback {
        void onComposeSuccess();

        void onEncodeError();
    }

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, DubTaskEntity> tasks = new TreeMap<>();
    private volatile boolean composing;
    private volatile boolean loadFailed;

    /** The material's background audio and id. */
    public void init(String audioPath, int materialId) {
        // Starts a fresh material: drops all tasks and the failure flag.
        tasks.clear();
        loadFailed = false;
    }

    public void addTask(DubTaskEntity task) {
        // The map entry is replaced at once, but a load already queued for an older task with this
        // start still runs.
        tasks.put(task.startTime, task);
        worker.execute(() -> load(task));
    }

    public boolean isComposing() {
        return composing;
    }

    /** Whether a recording failed to load. */
    public boolean needReload() {
        return loadFailed;
    }

    /** Loads the recordings again, then posts ComposeFinishedEvent. */
    public void reload() {
        loadFailed = false;
        for (DubTaskEntity task : tasks.values()) {
            worker.execute(() -> load(task));
        }
        // Queued after the loads, so the event reaches the main thread only after every reload has
        // finished, whether or not it worked; needReload tells which.
        worker.execute(() -> mainHandler.post(() -> EventBus.getDefault().post(new ComposeFinishedEvent())));
    }

    public void compose(String videoPath, String videoOut, String audioOut, ComposeCallback callback) {
        composing = true;
        // Snapshot taken on the calling thread: clips[i] and starts[i] belong to the same task, in
        // ascending start order. Example: tasks at 3000 and 1000 give starts [1000, 3000].
        String[] clips = new String[tasks.size()];
        int[] starts = new int[tasks.size()];
        int i = 0;
        for (DubTaskEntity task : tasks.values()) {
            clips[i] = task.audioPath;
            starts[i++] = task.startTime;
        }
        worker.execute(() -> {
            boolean done = MediaComposer.compose(videoPath, clips, starts, videoOut, audioOut);
            mainHandler.post(() -> {
                // Cleared on the main thread just before the callback, so isComposing stays true
                // until the result is delivered.
                composing = false;
                if (done) {
                    callback.onComposeSuccess();
                } else {
                    callback.onEncodeError();
                }
            });
        });
    }

    private void load(DubTaskEntity task) {
        try (InputStream in = new URL(task.audioUrl).openStream()) {
            Files.copy(in, new File(task.audioPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            // Only init or reload reset this, so one failure stays visible even after later loads
            // succeed; the other tasks keep loading.
            loadFailed = true;
        }
    }

    void release() {
        // Interrupts running work and drops queued loads or a compose not yet started.
        worker.shutdownNow();
    }
}
