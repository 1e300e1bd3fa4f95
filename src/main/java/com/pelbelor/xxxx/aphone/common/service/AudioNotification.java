/*
 * Posts an ongoing media-control notification built from one shared RemoteViews. The play, pause,
 * next and previous buttons on that view send intents to AudioPlayService. getInstance creates a
 * single object whose constructor wires those buttons once. updateSongInfo, showPlayButton and
 * showPauseButton only change the shared RemoteViews, and the changes appear when showNotification
 * next posts it under NOTIFICATION_ID, replacing the previous one. getNotification returns the
 * last Notification that showNotification built.
 */
package com.pelbelor.xxxx.aphone.common.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.pelbelor.xxxx.aphone.R;

public class AudioNotification {
  private NotificationManager notificationManager;
  private Context context;
  RemoteViews remoteViews;
  private Notification notification;

  public static final String NOTIFICATION_TAG = "audioplayerNotification";

  public static final String EXTRA_BUTTON_INDEX = "BUTTON_INDEX";

  public static final String PLAY_ACTION = "BUTTON_PLAY";
  public static final String NEXT_ACTION = "BUTTON_NEXT";
  public static final String PREV_ACTION = "BUTTON_PREV";
  public static final String PAUSE_ACTION = "BUTTON_PAUSE";
  public static final int NOTIFICATION_ID = 10003;
  public static AudioNotification instance;

  private static final String CHANNEL_NAME = "channel_audio";

  private AudioNotification(Context context) {
    this.context = context;
    this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    initButtons();
  }

  private PendingIntent createActivityIntent(int flags) {
    return PendingIntent.getActivity(context, 1, new Intent(), flags);
  }

  /**
   * The context from the first call is kept; contexts passed in later calls are ignored.
   */
  public static AudioNotification getInstance(Context context) {
    if (instance == null) {
      synchronized (AudioNotification.class) {
        instance = new AudioNotification(context);
      }
    }
    return instance;
  }

  /**
   * One Intent object is changed between the getService calls, and each PendingIntent records its
   * extras as they are at that call. Intents that differ only in extras count as equal, so the
   * distinct request codes 2, 4, 3 and 1 keep the four buttons from sharing a PendingIntent.
   */
  private void initButtons() {
    remoteViews = new RemoteViews(context.getPackageName(), R.layout.view_audio_notify);

    Intent playIntent = new Intent(context, AudioPlayService.class);
    playIntent.setAction(NOTIFICATION_TAG);
    playIntent.putExtra(EXTRA_BUTTON_INDEX, PLAY_ACTION);
    PendingIntent playPendingIntent = PendingIntent.getService(context, 2, playIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    remoteViews.setOnClickPendingIntent(R.id.btn_custom_play, playPendingIntent);

    // The pause intent still carries EXTRA_BUTTON_INDEX = PLAY_ACTION and differs from the play
    // intent only by this added key. The key also stays on the next and previous intents built
    // below.
    playIntent.putExtra(PAUSE_ACTION, PAUSE_ACTION);
    PendingIntent pausePendingIntent = PendingIntent.getService(context, 4, playIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    remoteViews.setOnClickPendingIntent(R.id.btn_custom_pause, pausePendingIntent);

    playIntent.putExtra(EXTRA_BUTTON_INDEX, NEXT_ACTION);
    PendingIntent nextPendingIntent = PendingIntent.getService(context, 3, playIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    remoteViews.setOnClickPendingIntent(R.id.btn_custom_next, nextPendingIntent);

    playIntent.putExtra(EXTRA_BUTTON_INDEX, PREV_ACTION);
    PendingIntent prevPendingIntent = PendingIntent.getService(context, 1, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    remoteViews.setOnClickPendingIntent(R.id.btn_custom_prev, prevPendingIntent);
  }

  public void updateSongInfo(String top, String bottom) {
    if (null != remoteViews) {
      remoteViews.setTextViewText(R.id.tv_custom_song_singer, top);
      // An empty or null name hides the second line with INVISIBLE, which keeps its space in the
      // layout; otherwise it gets the 作者： prefix.
      if (TextUtils.isEmpty(bottom)) {
        remoteViews.setViewVisibility(R.id.tv_custom_song_name, View.INVISIBLE);
      } else {
        remoteViews.setViewVisibility(R.id.tv_custom_song_name, View.VISIBLE);
        remoteViews.setTextViewText(R.id.tv_custom_song_name, "作者：" + bottom);
      }
    }
  }

  public void showNotification() {
    // Android O and later need a registered channel before posting; apart from that, both branches
    // build the same notification.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannel orderChannel = new NotificationChannel(CHANNEL_NAME, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
      orderChannel.setDescription("通知栏");
      orderChannel.enableLights(false);
      orderChannel.setLightColor(Color.BLUE);
      orderChannel.enableVibration(true);
      orderChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
      notificationManager.createNotificationChannel(orderChannel);

      notification = new NotificationCompat.Builder(context, CHANNEL_NAME)
          .setSmallIcon(R.drawable.icon_launcher)
          .setWhen(System.currentTimeMillis())
          .setContentIntent(createActivityIntent(2))
          .setCustomBigContentView(remoteViews)
          .setCustomContentView(remoteViews)
          .setPriority(NotificationCompat.PRIORITY_HIGH)
          .setTicker("正在播放")
          .setOngoing(true)
          .setChannelId(orderChannel.getId())
          .build();
    } else {
      notification = new NotificationCompat.Builder(context, CHANNEL_NAME)
          .setWhen(System.currentTimeMillis())
          .setSmallIcon(R.drawable.icon_launcher)
          .setContentIntent(createActivityIntent(2))
          .setCustomBigContentView(remoteViews)
          .setCustomContentView(remoteViews)
          .setPriority(NotificationCompat.PRIORITY_HIGH)
          .setTicker("正在播放")
          .setOngoing(true)
          .build();
    }
    notificationManager.notify(NOTIFICATION_ID, notification);
  }

  /**
   * Swaps which button is visible; the change shows only after the next showNotification.
   */
  public void showPauseButton() {
    if (null != remoteViews) {
      remoteViews.setViewVisibility(R.id.btn_custom_pause, View.VISIBLE);
      remoteViews.setViewVisibility(R.id.btn_custom_play, View.GONE);
    }
  }

  public void showPlayButton() {
    if (null != remoteViews) {
      remoteViews.setViewVisibility(R.id.btn_custom_pause, View.GONE);
      remoteViews.setViewVisibility(R.id.btn_custom_play, View.VISIBLE);
    }
  }

  /**
   * Null until showNotification has run at least once.
   */
  public Notification getNotification() {
    return notification;
  }
}
