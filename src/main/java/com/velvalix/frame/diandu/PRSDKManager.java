/*
 * Holds one lazily built OkHttpClient for the point-reading downloads. It is created on first
 * request with 15 s connect and 30 s read timeouts and reused afterwards; both accessors are
 * synchronized, so concurrent first calls get a single instance.
 */
package com.velvalix.frame.diandu;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The point-reading SDK's shared parts: one OkHttp client for its downloads.
 */
public class PRSDKManager {
    private static PRSDKManager instance;
    private OkHttpClient okHttpClient;

    public static synchronized PRSDKManager getInstance() {
        if (instance == null) {
            instance = new PRSDKManager();
        }
        return instance;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS).build();
        }
        return okHttpClient;
    }
}
