package com.pelbelor.xxxx.aphone.download;

import com.pelbelor.xxxx.aphone.eventbus.DownEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * The state of one download task (one DownloadManager2 taskId). A new task is registered under its
 * id, so that screens receiving a DownEvent can read the state of the task they wait for.
 */
public class DownloadTask {
    private static final Map<Integer, DownloadTask> tasks = new HashMap<>();

    private final int taskId;
    private DownEvent.EventType state = DownEvent.EventType.LOADING;
    private int progress;
    private int progressOffset;
    private long downloadedBytes;
    private long totalBytes;

    public DownloadTask(int taskId, int progress) {
        this.taskId = taskId;
        this.progress = progress;
        synchronized (tasks) {
            tasks.put(taskId, this);
        }
    }

    public static DownloadTask getTask(int taskId) {
        synchronized (tasks) {
            return tasks.get(taskId);
        }
    }

    public static void removeTask(int taskId) {
        synchronized (tasks) {
            tasks.remove(taskId);
        }
    }

    /**
     * Forgets every task (the home screen calls it when it is destroyed).
     */
    public static void release() {
        synchronized (tasks) {
            tasks.clear();
        }
    }

    public DownEvent.EventType getState() {
        return state;
    }

    public void setState(DownEvent.EventType state) {
        this.state = state;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getProgressOffset() {
        return progressOffset;
    }

    public void setProgressOffset(int progressOffset) {
        this.progressOffset = progressOffset;
    }

    public void setBytes(long downloadedBytes, long totalBytes) {
        this.downloadedBytes = downloadedBytes;
        this.totalBytes = totalBytes;
    }

    public long getDownloadedSize() {
        return downloadedBytes;
    }

    public long getTotalSize() {
        return totalBytes;
    }
}
