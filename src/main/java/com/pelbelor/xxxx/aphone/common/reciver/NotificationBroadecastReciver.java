/*
 * Handles a tap on the apk download notification. It shows a wait toast while ApkDownloader
 * reports a download in progress, and otherwise asks ApkUpdateService to install the apk.
 */
package com.pelbelor.xxxx.aphone.common.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelbelor.xxxx.aphone.common.service.ApkDownloader;
import com.pelbelor.xxxx.aphone.service.ApkUpdateService;
import com.pelbelor.livelib.utils.ToastUtils2;

/**
 * 通知栏点击：点 apk 下载进度通知时，还在下载就提示，下载完了就安装。
 */
public class NotificationBroadecastReciver extends BroadcastReceiver {
    public static final String ACTION_APK_CLICKED = "notification_clicked_apk";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored. Calling equals on the constant keeps a
        // null action from throwing.
        if (!ACTION_APK_CLICKED.equals(intent.getAction())) {
            return;
        }
        if (ApkDownloader.isDownloadInProgress(context)) {
            ToastUtils2.showShortToast("新版本下载中，请稍候");
        } else {
            ApkUpdateService.installApk(context);
        }
    }
}
