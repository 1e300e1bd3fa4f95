package com.pelbelor.xxxx.aphone.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Holds the dubbing's recordings and composes them (DubbingBinder) while the dubbing screen is bound. */
public class DubbingService extends Service {
    private final DubbingBinder binder = new DubbingBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        binder.release();
        super.onDestroy();
    }
}
