package com.pelbelor.xxxx.aphone.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 后台音频播放服务。首页销毁时停止它；没有被绑定，也不在被杀后重启。
 */
public class AudioPlayService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }
}
