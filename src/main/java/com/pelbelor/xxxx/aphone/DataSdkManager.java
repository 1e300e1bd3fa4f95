package com.pelbelor.xxxx.aphone;

import android.app.Application;

/**
 * Holds the application for the data (statistics) SDK once it has been started.
 */
public class DataSdkManager {
    private static final DataSdkManager INSTANCE = new DataSdkManager();
    private Application app;

    public static DataSdkManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        this.app = app;
    }
}
