package com.pelbelor.xxxx.aphone.util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's queue for single file downloads (Volley requests such as a DownloadRequest), made once
 * when the app starts.
 */
public class DownloadManager2 {

    private static DownloadManager2 instance;

    private final RequestQueue queue;

    private DownloadManager2(Context context) {
        queue = Volley.newRequestQueue(context);
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new DownloadManager2(context.getApplicationContext());
        }
    }

    /** The queue made by init. */
    public static DownloadManager2 getInstance() {
        if (instance == null) {
            throw new IllegalStateException("DownloadManager2.init has not run");
        }
        return instance;
    }

    /** Starts the download; its listeners get the result. */
    public void add(Request<?> request) {
        queue.add(request);
    }
}
