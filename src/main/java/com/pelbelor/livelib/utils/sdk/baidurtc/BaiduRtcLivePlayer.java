/*
 * Connects a live whiteboard session to an RTC room and records or replays its strokes. attach
 * builds a LiveRecorder, registers a headset receiver and loads history strokes, then logs into
 * the room, with the microphone on only for the speaker. Room callbacks are posted to playView and
 * turned into RtcCallbacks calls. Once media sending succeeds, the speaker's recorder pushes bytes
 * over the room data channel; a listener's recorder gets them through onRoomDataMessage and
 * replays strokes after login. reset logs out, destroys the room and restores audio routing.
 */
package com.pelbelor.livelib.utils.sdk.baidurtc;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.SystemClock;

import com.baidu.rtc.BaiduRtcRoom;
import com.baidu.rtc.RtcParameterSettings;
import com.pelbelor.livelib.entity.LiveConfig;
import com.pelbelor.livelib.utils.AppLogger;
import com.pelbelor.livelib.utils.sdk.BosStrokeReplayer;
import com.pelbelor.livelib.view.LiveRecordPlayView;

import livedraw.ActivityHost;

import rtc.RtcCallbacks;
import rtc.RtcConfig;

import recorder.LiveRecorder;

import credentials.RtcCredentials;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;

public class BaiduRtcLivePlayer extends BosStrokeReplayer {
    /**
     * Passed with config.rtcToken to initWithAppID in loginRoom.
     */
    private static final String appId = "YOUR_BAIDU_RTC_APP_ID";

    /**
     * Built in attach from config.objKey and null before that, which is why every forwarding
     * method checks it first.
     */
    private LiveRecorder recorder;
    /**
     * Set in loginRoom and set back to null in reset after destroy.
     */
    private BaiduRtcRoom rtcRoom;
    private WeakReference<ActivityHost> activityRef;
    /**
     * Holds the value from setReplayOffset so createRecorder can apply it to a recorder built
     * after the setter ran.
     */
    private long userId;
    /**
     * Holds the value from setLastEndTime for the same reason as userId.
     */
    private int streamType;
    /**
     * Holds the boolean returned by the room login and is cleared in reset; while true, loginRoom
     * returns at once.
     */
    private boolean loggedIn;
    /**
     * Cleared at each login and set by startPublishingOnce, so repeated send-success states start
     * the speaker's recorder only once per login.
     */
    private boolean mediaStarted;
    private BroadcastReceiver headsetReceiver;

    /**
     * Stored by setPenStyle and applied again in createRecorder.
     */
    private LiveRecorder.RecorderMode mode;

    public BaiduRtcLivePlayer(WeakReference<ActivityHost> activityRef) {
        this.activityRef = activityRef;
    }

    /**
     * Does nothing on focus changes; the same instance is passed to requestAudioFocus and
     * abandonAudioFocus.
     */
    private AudioManager.OnAudioFocusChangeListener focusListener = focusChange -> { };

    /**
     * Runs on the media-disconnect state; returns quietly when the host is not an Activity or no
     * AudioManager is available.
     */
    private void releaseAudioFocus() {
        ActivityHost activity = activityRef.get();
        if (!(activity instanceof Activity)) {
            return;
        }
        AudioManager manager = (AudioManager) ((Activity) activity).getSystemService(Context.AUDIO_SERVICE);
        if (manager == null) {
            return;
        }
        AppLogger.log("Abandon audio focus");
        manager.abandonAudioFocus(focusListener);
    }

    class RtcRoomDelegate implements BaiduRtcRoom.BaiduRtcRoomDelegate {

        @Override
        public void onRoomEventUpdate(int event, long roomId, String reason) {
            // Room events go through playView's queue before handleRoomEvent runs; while playView
            // is null they are dropped.
            if (playView != null) {
                playView.post(() -> getOuter().handleRoomEvent(event, roomId, reason));
            }
        }

        @Override
        public void onErrorInfoUpdate(int err) {
            AppLogger.log("onErrorInfoUpdate is:" + err);
        }

        @Override
        public void onPeerConnectStateUpdate(int state) {
            AppLogger.log("onPeerConnectStateUpdate is: " + state);
            // The codes follow the labels in the comments below; send success starts the speaker
            // once, stream setup routes audio before asking for focus, and disconnect routes audio
            // again before giving focus up.
            switch (state) {
                // 媒体发送成功
                case 2001:
                    AppLogger.log("媒体发送成功");
                    startPublishingOnce(listener);
                    break;
                // 媒体发送失败
                case 2002:
                    AppLogger.log("媒体发送失败");
                    break;
                // 媒体流建立
                case 2000:
                    updateAudioRoute();
                    requestAudioFocus();
                    AppLogger.log("媒体流建立");
                    break;
                //媒体断开
                case 2003:
                    AppLogger.log("媒体断开");
                    updateAudioRoute();
                    releaseAudioFocus();
                    break;
                default:
                    AppLogger.log("onPeerConnectStateUpdate is: " + state);
                    break;
            }
        }

        @Override
        public void onStreamInfoUpdate(String[] streamInfo) {
            AppLogger.log("onStreamInfoUpdate is:" + Arrays.toString(streamInfo));

        }

        @Override
        public void onEngineStatisticsInfo(int time) {
            AppLogger.log("onEngineStatisticsInfo is:" + time);
        }

        @Override
        public void onRoomDataMessage(ByteBuffer message) {
            // Copies only the remaining bytes; get moves the buffer's position, and the array is
            // handed to the recorder.
            if(recorder != null && message != null){
                byte[] bytes = new byte[message.remaining()];
                message.get(bytes);
                recorder.onDataReceived(bytes);
            }
        }

        private BaiduRtcLivePlayer getOuter() {
            return BaiduRtcLivePlayer.this;
        }

    }

    private void handleRoomEvent(int event, long roomId, String reason) {
        // For reason "abc" and roomId 42 the suffix is "abc【42】", and each event's label is
        // appended to it.
        String suffix =  String.format(Locale.CHINA,"%s【%d】", reason, roomId);
        // Installs an empty anonymous RtcCallbacks so the dispatch below always has a listener to
        // call.
        if(listener == null){
            setListener(listener = new RtcCallbacks() {

            });
        }
        // event 200 is neither dispatched nor logged
        if (event != 200) {
            String info;
            switch (event) {
                case 100:
                    info = suffix + "登录房间成功";
                    // Only a non-speaker begins replay here; the speaker waits for the
                    // send-success state.
                    startListening(listener);
                    break;
                case 101:
                    info = suffix + "登录房间超时";
                    // Timeout and failure (next case) both report onRtcStopped.
                    listener.onRtcStopped();
                    break;
                case 102:
                    info = suffix + "登录房间失败";
                    listener.onRtcStopped();
                    break;
                case 103:
                    info = suffix + "掉线";
                    listener.onDisconnected();
                    break;
                case 104:
                    info = suffix + "进入房间";
                    // reason is passed as the first argument and roomId as a string; leaving (105)
                    // uses the same order.
                    listener.onUserJoined(reason, String.valueOf(roomId));
                    break;
                case 105:
                    info = suffix + "正在离开房间";
                    listener.onUserLeft(reason,String.valueOf(roomId));
                    break;
                case 106:
                    info = suffix + "渲染中";
                    break;
                case 107:
                    info = suffix + "已离开房间";
                    break;
                default:
                    info = suffix + "未知情况";
                    break;
            }
            AppLogger.log(info);
        }
    }

    /**
     * Applies mode, offset and end time stored by setters that may have run before attach.
     */
    private void createRecorder(String path) {
        recorder = new LiveRecorder(activityRef.get(), path);
        recorder.setMode(mode);
        recorder.setReplayOffset(userId);
        recorder.setLastEndTime(streamType);
    }

    /**
     * The speaker branch matches startPublishingOnce without the mediaStarted guard, and the other
     * branch matches startListening.
     */
    private void startPublishing(RtcConfig listener) {
        //发布音视频
        if (config.isSpeaker) {
            playView.post(() -> {
                recorder.setDataSender((bytes -> sendData(bytes)));
                // Start time is the server time in ms plus the time elapsed since
                // config.elapsedRealtime; with serverTime 1000 s and 500 ms elapsed it gives
                // 1,000,500 ms, which is then formatted.
                long currentStartTime = (SystemClock.elapsedRealtime() - config.elapsedRealtime) + config.serverTime * 1000L;
                SimpleDateFormat format = new SimpleDateFormat("yyyMMddHHmmss", Locale.CANADA);
                recorder.setStartTime(format.format(currentStartTime));
                // Posted, so listener.onMediaStarted runs before the recorder starts.
                playView.post(() -> onStart());
                listener.onMediaStarted();
            } );
        } else {
            // Waits 2000 ms, loads strokes from one before the recorder's current time, then
            // starts the recorder and reports onMediaStarted from the load callback.
            playView.postDelayed(() -> {
                loadStrokesFromTime(playView, () -> {
                    onStart();
                    listener.onMediaStarted();
                }, config.objKey, recorder.getCurrentTime() - 1);
            }, 2000);
        }
    }

    private void sendData(byte[] bytes) {
        // Reads the field once, so the null check and the send use the same room.
        BaiduRtcRoom mRtcRoom = rtcRoom;
        if (mRtcRoom != null) {
            mRtcRoom.sendData(ByteBuffer.wrap(bytes));
        }
    }

    /**
     * Called on a successful login; does nothing for the speaker.
     */
    private void startListening(RtcConfig listener) {
        if (!config.isSpeaker) {
            playView.postDelayed(() -> {
                loadStrokesFromTime(playView, () -> {
                    onStart();
                    listener.onMediaStarted();
                }, config.objKey, recorder.getCurrentTime() - 1);
            }, 2000);
        }
    }

    /**
     * Same start sequence as the speaker branch of startPublishing, guarded by mediaStarted and by
     * isSpeaker.
     */
    private void startPublishingOnce(RtcConfig listener) {
        if(!mediaStarted && config.isSpeaker){
            playView.post(() -> {
                recorder.setDataSender((bytes -> sendData(bytes)));
                long currentStartTime = (SystemClock.elapsedRealtime() - config.elapsedRealtime) + config.serverTime * 1000L;
                SimpleDateFormat format = new SimpleDateFormat("yyyMMddHHmmss", Locale.CANADA);
                recorder.setStartTime(format.format(currentStartTime));
                playView.post(() -> onStart());
                listener.onMediaStarted();
            } );
            // Set right away rather than inside the posted runnable, so a second send-success
            // state that arrives before the runnable runs is still ignored.
            mediaStarted = true;
        }
    }

    /**
     * Runs as the completion callback of loadHistoryStrokes, with isSpeaker as hasMic.
     */
    private void loginRoom(boolean hasMic) {
        AppLogger.log("ThreadName=" + Thread.currentThread().getName());
        // 已加入房间，返回
        if (loggedIn) {
            return;
        }
        mediaStarted = false;
        ActivityHost activity = activityRef.get();
        if (activity != null) {
            AppLogger.log("BaiduRTC(BRTC) SDK version is: " + BaiduRtcRoom.version());
            rtcRoom = BaiduRtcRoom.initWithAppID((Activity) activity, appId, config.rtcToken);
            rtcRoom.setBaiduRtcRoomDelegate(new RtcRoomDelegate());
            RtcParameterSettings rtcParam = RtcParameterSettings.getDefaultSettings();
            // hasMic turns both the data and the audio channels on or off; video stays off and
            // both timeouts are 3000 ms.
            rtcParam.HasData = hasMic;
            rtcParam.HasVideo = false;
            rtcParam.AutoSubScribe = true;
            rtcParam.AutoPublish =true;
            rtcParam.HasAudio = hasMic;
            rtcParam.ConnectionTimeoutMs = 3000;
            rtcParam.ReadTimeoutMs = 3000;
            rtcRoom.setParamSettings(rtcParam,
                    RtcParameterSettings.RtcParamSettingType.RTC_PARAM_SETTINGS_ALL);

            long uid = RtcCredentials.getInstance().getUserId();
            String ua = RtcCredentials.getInstance().getDisplayName();
            // If login returns false, loggedIn stays false and a later call will try again.
            loggedIn = rtcRoom.loginRtcRoomWithRoomName(config.roomName, uid, ua);
            AppLogger.logFormat("登陆rtc执行完毕,userId：%s；displayName：%s", uid, ua);
        }
    }

    /**
     * Re-checks the audio route when a wired headset is plugged or a Bluetooth headset's
     * connection changes; resetAudioRoute unregisters it.
     */
    private void registerHeadsetReceiver() {
        ActivityHost activity = activityRef.get();
        if (!(activity instanceof Activity)) {
            return;
        }
        headsetReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateAudioRoute();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        ((Activity) activity).registerReceiver(headsetReceiver, filter );
    }

    private void requestAudioFocus() {
        ActivityHost activity = activityRef.get();
        if (!(activity instanceof Activity)) {
            return;
        }
        AudioManager manager = (AudioManager) ((Activity) activity).getSystemService(Context.AUDIO_SERVICE);
        if (manager == null) {
            return;
        }
        AppLogger.log("Request audio focus");
        // Asks for full focus on STREAM_MUSIC; a refusal is only logged.
        int requestResult = manager.requestAudioFocus(focusListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (requestResult != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            AppLogger.log("request audio focus fail. " + requestResult);
        }
    }

    /**
     * Priority is a Bluetooth headset, then a wired headset, then the speaker. For example, with
     * no Bluetooth headset and a wired one plugged in, SCO is stopped, the speaker stays off and
     * the mode ends as MODE_IN_COMMUNICATION.
     */
    private void updateAudioRoute() {
        ActivityHost activity = activityRef.get();
        if (!(activity instanceof Activity)) {
            return;
        }
        boolean isSpeakerOn = true;
        AudioManager audioManager = (AudioManager) ((Activity) activity).getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        // 蓝牙已连接（优先级最高）
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && BluetoothProfile.STATE_CONNECTED == adapter.getProfileConnectionState(BluetoothHeadset.HEADSET)) {
            AppLogger.log("蓝牙设备已连接，声音内放，从蓝牙设备输出");
            // 通道切到蓝牙
            audioManager.startBluetoothSco();
            audioManager.setBluetoothScoOn(true);
            isSpeakerOn = false;
        } else {
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
            // 切到 WiredHeadset 上
            if (!audioManager.isWiredHeadsetOn()) {
                AppLogger.log("有线耳机未连接，声音外放");
            } else {
                AppLogger.log("有线耳机已连接，声音内放，从耳机输出");
                isSpeakerOn = false;
            }
        }
        // 是否开启
        audioManager.setSpeakerphoneOn(isSpeakerOn);
        // The final mode follows the speaker choice: MODE_NORMAL on the speaker,
        // MODE_IN_COMMUNICATION for a headset.
        if (isSpeakerOn) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        } else {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
    }

    private void resetAudioRoute() {
        ActivityHost activity = activityRef.get();
        if (!(activity instanceof Activity)) {
            return;
        }
        // unregisterReceiver throws for a receiver that is not registered; anything thrown is
        // printed, and the route is still recalculated.
        try {
            if(headsetReceiver != null){
                ((Activity) activity).unregisterReceiver(headsetReceiver);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        updateAudioRoute();
    }


    @Override
    public void onPointerMove(int x, int y) {
        // This and the pointer and stroke methods below do nothing until attach has built the
        // recorder.
        if (recorder != null) {
            recorder.onPointerMove(x, y);
        }
    }

    @Override
    public void onPointerDown(int x, boolean y) {
        if (recorder != null) {
            recorder.onPointerDown(x, y);
        }
    }

    @Override
    public void onPointerUp(int x, boolean y) {
        if (recorder != null) {
            recorder.onPointerUp(x, y);
        }
    }

    @Override
    public void drawStroke(int startX, int startY, int endX, int endY, int x, boolean y, float z, int penColor, boolean multiplePagePen) {
        if (recorder != null) {
            recorder.drawStroke(startX, startY, endX, endY, x, y, z, penColor, multiplePagePen);
        }
    }

    @Override
    public void onStart() {
        // Called after replay loading for a listener, or from a posted runnable for the speaker.
        if (recorder != null) {
            recorder.start();
        }
    }

    @Override
    public void attach(LiveRecordPlayView playView, LiveConfig config) {
        // Runs in order: super.attach, recorder creation, field setup, receiver registration, then
        // the history load with login as its callback.
        super.attach(playView, config);
        createRecorder(config.objKey);
        this.config = config;
        this.playView = playView;
        registerHeadsetReceiver();
        loadHistoryStrokes(playView, () -> loginRoom(this.config.isSpeaker), config.objKey);
    }

    @Override
    public void reset() {
        // Releases the recorder, logs out, destroys the room, reports onRoomClosed, then clears
        // loggedIn so a later attach can log in again.
        super.reset();
        if (recorder != null) {
            recorder.release();
        }
        if (rtcRoom != null) {
            try {
                rtcRoom.logoutRtcRoom();
            } catch (Throwable throwable) {
                AppLogger.log("logoutRtcRoom:" + throwable.getMessage());
                throwable.printStackTrace();
            } finally {
                // destroy runs even if logout throws, and onRoomClosed is reached on both branches.
                if (rtcRoom != null) {
                    rtcRoom.destroy();
                    rtcRoom = null;
                }
                listener.onRoomClosed();
            }
        } else {
            listener.onRoomClosed();
        }
        loggedIn = false;
        resetAudioRoute();
    }


    @Override
    public void setPaused(boolean paused) {
        if (rtcRoom != null) {
            rtcRoom.muteMicphone(paused);
            AppLogger.log("muteMicphone：" + paused);
        }
    }

    @Override
    public void release() {
        if (rtcRoom != null && listener != null) {
            BaiduRtcRoom.UserList list = rtcRoom.queryUserListOfRoom();
            // A null list or null arrays are replaced with empty ones, so the log and the callback
            // never see null.
            if (list == null) {
                list = new BaiduRtcRoom.UserList(0, 0);
            }
            if (list.Listeners == null) {
                list.Listeners = new long[0];
            }
            if (list.Publishers == null) {
                list.Publishers = new long[0];
            }
            AppLogger.logFormat("queryUserListOfRoom查询到 主播：%s;观众：%s", Arrays.toString(list.Publishers), Arrays.toString(list.Listeners));
            listener.onStreamsChanged(list.Publishers, list.Listeners);
        }
    }

    @Override
    public void setReplayOffset(long offset) {
        this.userId = offset;
        if (recorder != null) {
            recorder.setReplayOffset(offset);
        }
    }

    @Override
    public void setLastEndTime(int endTime) {
        this.streamType = endTime;
        if (recorder != null) {
            recorder.setLastEndTime(endTime);
        }
    }

    @Override
    public void setPenStyle(LiveRecorder.RecorderMode mode) {
        this.mode = mode;
        if(recorder != null){
            recorder.setMode(mode);
        }
    }

}
