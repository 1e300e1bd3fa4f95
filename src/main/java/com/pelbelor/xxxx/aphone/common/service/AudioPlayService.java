/*
 * Keeps one AudioPlayBinder, made in onCreate and returned to every bind, so the bound page and
 * the notification's start commands drive the same player. Each start command re-shows the
 * notification and puts the service in the foreground before it reads which button was pressed,
 * and only then acts on the binder.
 */
package com.pelbelor.xxxx.aphone.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 后台音频播放服务：被播放页绑定（AudioPlayBinder），以前台通知（AudioNotification）播放。通知的按钮发回
 * 播放/暂停、下一首、上一首。页面解绑而没有 detach 时停止播放；首页销毁时停止它；不在被杀后重启。
 */
public class AudioPlayService extends Service {
    private AudioPlayBinder binder;

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new AudioPlayBinder(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (!binder.detached) {
            binder.stop();
        }
        // Returning false means onRebind is not called for a later bind.
        return false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AudioNotification notification = AudioNotification.getInstance(this);
        notification.showNotification();
        startForeground(AudioNotification.NOTIFICATION_ID, notification.getNotification());
        // A null intent or a missing extra leaves button null, so no branch below runs and the
        // call only refreshes the notification.
        String button = intent != null ? intent.getStringExtra(AudioNotification.EXTRA_BUTTON_INDEX) : null;
        // PLAY_ACTION toggles: this branch must stay before the plain play branch, because both
        // match the same button and only the playing state tells them apart.
        if (AudioNotification.PLAY_ACTION.equals(button) && binder.isPlaying()) {
            binder.pause();
        } else if (AudioNotification.PLAY_ACTION.equals(button)) {
            binder.play();
        } else if (AudioNotification.NEXT_ACTION.equals(button)) {
            binder.playNext();
        } else if (AudioNotification.PREV_ACTION.equals(button)) {
            binder.playPrevious();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // The binder is released before the notification is removed, so playback stops while the
        // service is still in the foreground.
        binder.release();
        stopForeground(true);
        super.onDestroy();
    }
}
