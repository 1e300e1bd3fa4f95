package com.pelbelor.xxxx.aphone.util;

import android.content.Context;

import com.pelbelor.xxxx.aphone.download.DownloadManager2;
import com.pelbelor.xxxx.aphone.download.DownloadTask;
import com.pelbelor.xxxx.aphone.entity.ResourceFileEn;
import com.pelbelor.xxxx.aphone.eventbus.DownEvent;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import de.greenrobot.event.EventBus;

/**
 * Downloads a list of resources through DownloadManager2 under one task id and reports start,
 * progress, success, failure and cancel to one listener. Progress is read from the task's
 * DownloadTask whenever DownloadManager2 posts a DownEvent. A task id of 0 means "no id of its
 * own": such a downloader gets a fresh negative id, so that it neither joins nor resumes the
 * queue of another one (a cancelled DownloadManager2 task stays paused under its id).
 */
public class ResourceDownloader {

    public interface DownloadListener {
        void onDownLoadStart();

        void onDownLoadSuccess();

        void onDownLoadProgressChanged(int progress);

        void onDownLoadCancel();

        void onDownLoadFail();
    }

    private static final AtomicInteger anonymousIds = new AtomicInteger(-1000);

    private final int taskId;
    private final Context context;
    private final List<ResourceFileEn> resources;
    private DownloadListener listener;
    private boolean registered;
    private int lastProgress = -1;

    public ResourceDownloader(int taskId, Context context, List<ResourceFileEn> resources, DownloadListener listener) {
        this.taskId = taskId != 0 ? taskId : anonymousIds.decrementAndGet();
        this.context = context;
        this.resources = resources;
        this.listener = listener;
    }

    public void start() {
        if (!registered) {
            EventBus.getDefault().register(this);
            registered = true;
        }
        if (listener != null) {
            listener.onDownLoadStart();
        }
        DownloadManager2 manager = DownloadManager2.getInstance(taskId);
        manager.setCallback(new com.pelbelor.xxxx.aphone.download.DownloadListener() {
            @Override
            public void onSuccess() {
                DownloadTask.removeTask(taskId);
                unregister();
                if (listener != null) {
                    listener.onDownLoadSuccess();
                }
            }

            @Override
            public void onFailure() {
                DownloadTask.removeTask(taskId);
                unregister();
                if (listener != null) {
                    listener.onDownLoadFail();
                }
            }
        });
        manager.download(resources, context);
    }

    /**
     * Stops the requests of this task; the listener hears onDownLoadCancel.
     */
    public void cancel() {
        DownloadManager2.getInstance(taskId).pause();
        DownloadTask.removeTask(taskId);
        unregister();
        if (listener != null) {
            listener.onDownLoadCancel();
        }
    }

    /**
     * Drops the listener: nothing is reported after this.
     */
    public void release() {
        unregister();
        listener = null;
    }

    public void onEventMainThread(DownEvent event) {
        DownloadTask task = DownloadTask.getTask(taskId);
        if (task == null || listener == null) {
            return;
        }
        if (task.getState() == DownEvent.EventType.LOADING && task.getProgress() != lastProgress) {
            lastProgress = task.getProgress();
            listener.onDownLoadProgressChanged(lastProgress);
        }
    }

    private void unregister() {
        if (registered) {
            EventBus.getDefault().unregister(this);
            registered = false;
        }
    }
}
