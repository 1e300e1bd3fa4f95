/*
 * Downloads an APK through the system DownloadManager to a fixed path and shows its progress in a
 * custom notification, then starts the install step when it finishes. downloadApk resets the
 * per-download state, queues the request, saves the download id in preferences and starts a Timer.
 * Every 500 ms the Timer calls refreshProgress on its own thread. That method reads the byte
 * counts and status and updates the notification only when the percentage rises. On success or
 * failure, clearNotification removes the notification and stops the Timer; a successful download
 * then gets an install notification or goes to ApkUpdateService. All callers share one instance
 * from getInstance, while isDownloadInProgress works from the saved id alone.
 */
package com.pelbelor.xxxx.aphone.common.service;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.reciver.NotificationBroadecastReciver;
import com.pelbelor.xxxx.aphone.service.ApkUpdateService;
import com.pelbelor.livelib.utils.ToastUtils2;
import com.pelbelor.xxxx.aphone.util.LogUtil2;
import com.pelbelor.xxxx.aphone.util.DensityUtil2;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import zhl.common.oauth.OauthApplicationLike;
import zhl.common.utils.AppLog;
import zhl.common.utils.CommonUtils;
import zhl.common.utils.PreferenceUtil;

/**
 * 封装apk下载类，通过DownloadManager实现下载
 */
public class ApkDownloader {
  private String downloadTag = "apk_download";
  private long startTime = 0;
  /**
   * Id returned by enqueue for the current download; it is also saved under apk_download_id for
   * isDownloadInProgress.
   */
  private long downloadId;
  private DownloadManager downloadManager;

  /**
   * Filled with megabytes downloaded and total size, e.g. 1572864 of 10485760 bytes gives
   * 已下载(1.50/10.00MB).
   */
  private String progressFormat = "已下载(%.2f/%.2fMB)";
  private String progressText = "";

  private String apkFilePath;
  private Timer timer;
  private TimerTask timerTask;

  /**
   * Fetched lazily in buildNotification and reset to null by clearNotification, so each download
   * fetches it again.
   */
  NotificationManager notificationManager;

  /**
   * Incremented once per download by beginDownload and used as the PendingIntent request code in
   * createContentIntent.
   */
  private int requestCode = 0;

  /**
   * True from beginDownload until clearNotification; while false, updateProgressNotification posts
   * nothing, so a late Timer tick cannot bring back a removed progress notification.
   */
  private boolean active = false;

  private static final int NOTIFICATION_ID = 1;

  private static final long PROGRESS_INTERVAL_MS = 500;

  private static ApkDownloader instance;

  /**
   * Starts at -1 so that a first reading of 0% still passes the progress > lastProgress check and
   * is shown.
   */
  private int lastProgress = -1;

  private static final String CHANNEL_ID = "ZHL.APK_CHANNEL_ID";

  /**
   * Reused for every progress update of one download and discarded by clearNotification.
   */
  NotificationCompat.Builder notificationBuilder;

  /**
   * A cancelled Timer cannot be scheduled again, so both references are dropped and
   * startProgressTimer creates new ones.
   */
  private void cancelTimers() {
    if (timer != null) {
      timer.cancel();
      timer = null;
    }

    if (timerTask != null) {
      timerTask.cancel();
      timerTask = null;
    }
  }

  /**
   * Creates the manager and builder only when missing. On Android O and later it registers the
   * silent, vibration-free channel when the builder is created. updateProgressNotification ignores
   * the returned Notification and calls this only to make sure both fields exist.
   */
  private Notification buildNotification() {
    Context context = OauthApplicationLike.getOauthApplicationContext();
    if (notificationManager == null) {
      notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
    if (null == notificationBuilder) {
      notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);
      notificationBuilder.setSmallIcon(R.drawable.icon_launcher);
      notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
      notificationBuilder.setOnlyAlertOnce(true);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "更新", NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.setDescription("apk下载");
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
        notificationChannel.setSound(null, null);
        notificationChannel.enableVibration(false);
        notificationManager.createNotificationChannel(notificationChannel);
      }
    }
    return notificationBuilder.build();
  }

  private PendingIntent createContentIntent(Context context) {
    Intent intent = new Intent(context, NotificationBroadecastReciver.class);
    intent.setAction("notification_clicked_apk");
    intent.putExtra("type", -1);
    // Android 12 and later require every PendingIntent to state its mutability, hence
    // FLAG_IMMUTABLE; older versions use a one-shot intent.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    } else {
      return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_ONE_SHOT);
    }
  }

  /**
   * 获取下载类实例
   */
  public static ApkDownloader getInstance() {
    // Created on the first call; all later calls return the same object, so the download id, Timer
    // and notification state are shared.
    if (null == instance) {
      instance = new ApkDownloader();
    }
    return instance;
  }

  /**
   * 下载完成后调用
   */
  private void clearNotification() {
    // The notification is cancelled and the manager and builder are reset only while a download is
    // active. The timers are cancelled in every case, which stops further polling.
    if (active) {
      if (null != notificationManager) {
        notificationManager.cancel(NOTIFICATION_ID);
        notificationManager = null;
        notificationBuilder = null;
      }
      active = false;
    }
    cancelTimers();
  }

  /**
   * Resets the per-download state before a new request is queued.
   */
  private void beginDownload() {
    lastProgress = -1;
    active = true;
    requestCode++;
  }

  /**
   * Reads the id from preferences, not the instance, so a download queued in an earlier process
   * run is still found. If no id was saved, the default 0 is queried. Only running or paused
   * downloads count; pending ones do not.
   */
  public static boolean isDownloadInProgress(Context context) {
    boolean isInProgress = false;

    Cursor cursor = null;
    try {
      DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
      long id = PreferenceUtil.getLong(context, "apk_download_id", 0L);
      cursor = downloadManager.query(new DownloadManager.Query().setFilterById(id));
      if (cursor != null && cursor.moveToFirst()) {
        final int statusColumn = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
        final int currentStatus = cursor.getInt(statusColumn);
        if (currentStatus == DownloadManager.STATUS_RUNNING || currentStatus == DownloadManager.STATUS_PAUSED) {
          isInProgress = true;
        }
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return isInProgress;
  }

  private void updateProgressNotification(int progress, String progressText) {
    if (!active) {
      return;
    }

    buildNotification();
    final Context context = OauthApplicationLike.getOauthApplicationContext();
    // A new RemoteViews is built on each update, with the progress bar on a 0 to 100 scale.
    final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notify_apk_update);
    notificationBuilder.setContent(views);
    notificationBuilder.setContentIntent(createContentIntent(context));
    views.setProgressBar(R.id.pb, 100, progress, false);
    views.setTextViewText(R.id.tv_tip, progressText);
    notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
  }

  private boolean showInstallNotification(Context contxt, File apkFile) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    Uri uri;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//在AndroidN以上版本安装
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //添加这一句表示对目标应用临时授权该Uri所代表的文件
      uri = FileProvider.getUriForFile(contxt, contxt.getPackageName() + ".fileprovider", apkFile);
      intent.setDataAndType(uri, "application/vnd.android.package-archive");
      AppLog.log("yy----AndroidN安装");
    } else {//在AndroidN以下
      uri = Uri.fromFile(apkFile);
      intent.setDataAndType(uri, "application/vnd.android.package-archive");
      AppLog.log("yy----低版本安装");
    }
    PendingIntent resultPendingIntent = null;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      resultPendingIntent = PendingIntent.getActivity(contxt, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    } else {
      resultPendingIntent = PendingIntent.getActivity(contxt, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    NotificationManager noti = (NotificationManager) contxt.getSystemService(Context.NOTIFICATION_SERVICE);
    //创建通知对象
    NotificationCompat.Builder builder = new NotificationCompat.Builder(contxt, CHANNEL_ID);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "更新", NotificationManager.IMPORTANCE_HIGH);
      notificationChannel.setDescription("apk下载");
      notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
      notificationChannel.setSound(null, null);
      notificationChannel.enableVibration(false);
      noti.createNotificationChannel(notificationChannel);
    }

    Notification notification_ = builder
        .setContentTitle("下载完成")
        .setContentText("下载完成，点击安装")
        .setWhen(System.currentTimeMillis())
        .setSmallIcon(R.drawable.icon_launcher)
        .setLargeIcon(BitmapFactory.decodeResource(contxt.getResources(), R.drawable.icon_launcher))
        .setPriority(Notification.PRIORITY_MAX)
        .setAutoCancel(true)
        .setContentIntent(resultPendingIntent)//点击跳转
        .setFullScreenIntent(resultPendingIntent, true)
        .setTicker("下载完成，点击安装")
        .setVisibility(Notification.VISIBILITY_PUBLIC)
        .setOnlyAlertOnce(true)
        .setOngoing(true)//设置通知为ongoing
        .build();
    // Posted under the class's hash code rather than NOTIFICATION_ID, so clearNotification does
    // not remove it.
    noti.notify(getClass().hashCode(), notification_);

    // Returns false in every case; refreshProgress ignores the result.
    return false;
  }

  /**
   * 开始下载
   */
  public void downloadApk(String apkUrl) {
    Context context = OauthApplicationLike.getOauthApplicationContext();
    ToastUtils2.showShortToast("新版本下载中");
    beginDownload();
    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
    request.setAllowedOverRoaming(false);
    // The system's own notification is hidden because this class posts its own progress
    // notification.
    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
    request.setTitle(context.getString(R.string.zhl_app_name));
    request.setDescription("新版下载中...");
    request.setVisibleInDownloadsUi(true);
    apkFilePath = DensityUtil2.getRootPath() + "/zhlhaijiaoxx/apk/zhlhaijiaoxx.apk";
    File file = new File(apkFilePath);
    // Any earlier APK at this path is deleted before the new download is queued.
    if (file.exists()) {
      file.delete();
    }
    request.setDestinationUri(Uri.fromFile(new File(apkFilePath)));
    if (null == downloadManager) {
      downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }
    // If the download service is unavailable, downloadId keeps its previous value, and that value
    // is saved and polled.
    if (null != downloadManager) {
      downloadId = downloadManager.enqueue(request);
    }
    PreferenceUtil.putLong(context, "apk_download_id", downloadId);
    startProgressTimer();
  }


  /**
   * 查询下载进度、总进度、下载状态
   */
  public int[] queryDownloadProgress(long downloadId) {
    // Defaults are -1 bytes, -1 total and status 0, which matches no DownloadManager status. When
    // no row exists, refreshProgress therefore falls through to its downloaded == -1 branch. Uses
    // the downloadManager field, so downloadApk must have run first.
    int[] bytesAndStatus = new int[]{
        -1, -1, 0
    };
    DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
    Cursor c = null;
    try {
      c = downloadManager.query(query);
      if (c != null && c.moveToFirst()) {
        bytesAndStatus[0] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
        bytesAndStatus[1] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
        bytesAndStatus[2] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
      }
    } finally {
      if (c != null) {
        c.close();
      }
    }
    return bytesAndStatus;
  }

  /**
   * 开始定时器
   */
  public void startProgressTimer() {
    // Any earlier Timer is stopped first so two pollers never run together; a delay of 0 makes the
    // first poll run at once on the Timer thread.
    cancelTimers();
    timer = new Timer();
    timerTask = new TimerTask() {
      @Override
      public void run() {
        refreshProgress();
      }
    };
    timer.schedule(timerTask, 0, PROGRESS_INTERVAL_MS);
  }

  /**
   * 刷新进度条
   */
  public void refreshProgress() {
    final int[] bytesAndStatus = queryDownloadProgress(downloadId);
    int downloaded = bytesAndStatus[0];
    int total = bytesAndStatus[1];
    int status = bytesAndStatus[2];
    // E.g. 5242880 of 10485760 bytes gives 50; the notification changes only when this rises above
    // lastProgress, so repeated equal readings post nothing.
    final int progress = (int) (100f * downloaded / total);
    if (status == DownloadManager.STATUS_RUNNING) {
      if (progress > lastProgress) {
        lastProgress = progress;
        progressText = String.format(progressFormat, downloaded / 1024f / 1024f, total / 1024f / 1024f);
        updateProgressNotification(progress, progressText);
      }
    } else if (status == DownloadManager.STATUS_SUCCESSFUL) {
      // Clearing first stops the Timer, so the success branch runs only once.
      clearNotification();
      if (!DensityUtil2.useUpdateService()) {
        try {
          // This path must resolve to the same file as apkFilePath for the install notification to
          // be shown.
          File file = new File(CommonUtils.getRootPath() + "/zhlhaijiaoxx/apk/zhlhaijiaoxx.apk");
          if (file.exists()) {
            showInstallNotification(OauthApplicationLike.getOauthApplicationContext(), file);
          }
        } catch (Throwable throwable) {
          // If showing the install notification throws, only the apk_downloaded preference flag is
          // recorded.
          PreferenceUtil.putBoolean(OauthApplicationLike.getOauthApplicationContext(), "apk_downloaded", true);
          LogUtil2.log("StatisticsUtilyy----下载成功,保存");
        }
      } else {
        ApkUpdateService.handleDownloadedApk(OauthApplicationLike.getOauthApplicationContext());
      }
    } else if (status == DownloadManager.STATUS_FAILED || downloaded == -1) {
      clearNotification();
    }
  }

}
