/*
 * Base activity for a live lesson played from an encrypted FLV address. beginPlayback decrypts
 * flv_addr and, depending on rtmp_status, either starts the player here or calls startRtmp. The
 * player's listeners report the end of the live on completion or error and mark media as started
 * once it is prepared. Buffering-start events count stalls, and after enough of them the stream
 * moves from the main address to lower1 and then lower2. originalFlvUrl keeps the encrypted
 * address in use, so the next step in that chain can be chosen.
 */
package com.pelbelor.xxxx.aphone.live.activity;

import android.text.TextUtils;

import com.baidu.cloud.media.player.IMediaPlayer;
import com.pelbelor.live_bd_lib.BDCloudVideoView;
import com.pelbelor.xxxx.aphone.entity.ReqLive;

import crypto.RsaKeySetting;
import crypto.RsaUtils;

import zhl.common.request.RequestFactory;

public abstract class BaseVideoLiveActivity extends BaseIMLiveActivity {
    /**
     * Encrypted form of the address last passed to decryptUrl; it is set even when decryption
     * fails.
     */
    private String originalFlvUrl;
    private String playUrl;
    protected BDCloudVideoView videoView;
    /**
     * Stall events counted toward the next line switch; reset to 0 on each switch.
     */
    private int stallCount = 0;

    private void initPlayerListeners() {
        this.videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                notifyLiveEnded();
            }
        });
        this.videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int i, int i2) {
                notifyLiveEnded();
                return false;
            }
        });
        this.videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                BaseVideoLiveActivity.this.mediaStarted = true;
                BaseVideoLiveActivity.this.onPlaybackReady();
            }
        });
        this.videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i2) {
                // 701: buffering started, fall back to a lower-quality line
                if (i != 701 || TextUtils.isEmpty(BaseVideoLiveActivity.this.originalFlvUrl)) {
                    return false;
                }
                // Only main to lower1 and lower1 to lower2 are handled; on lower2 or any other
                // address, stalls change nothing.
                if (BaseVideoLiveActivity.this.originalFlvUrl.equals(BaseVideoLiveActivity.this.liveEntity.flv_addr)) {
                    BaseVideoLiveActivity.this.switchLine(BaseVideoLiveActivity.this.liveEntity.flv_addr_lower1);
                    return false;
                } else if (!BaseVideoLiveActivity.this.originalFlvUrl.equals(BaseVideoLiveActivity.this.liveEntity.flv_addr_lower1)) {
                    return false;
                } else {
                    BaseVideoLiveActivity.this.switchLine(BaseVideoLiveActivity.this.liveEntity.flv_addr_lower2);
                    return false;
                }
            }
        });
    }

    /**
     * An empty target returns at once without counting. Otherwise, starting from 0, three calls
     * only raise the count to 3, and the fourth shows the toast, resets the count and restarts on
     * the new line.
     */
    private void switchLine(String str) {
        if (!TextUtils.isEmpty(str)) {
            // Only switch after several stalls have been counted.
            if (this.stallCount < 3) {
                this.stallCount++;
                return;
            }
            toast("检测到卡顿，切换线路中...");
            this.stallCount = 0;
            // decryptUrl also updates originalFlvUrl, so the next stalls are measured against the
            // new line.
            this.playUrl = decryptUrl(str);
            startPlayer();
        }
    }

    /**
     * Both a missing address and one that fails to decrypt report onPlaybackFailed; rtmp_status 1
     * plays directly.
     */
    private void startPlayback() {
        if (TextUtils.isEmpty(this.liveEntity.flv_addr)) {
            onPlaybackFailed();
            return;
        }
        this.playUrl = decryptUrl(this.liveEntity.flv_addr);
        if (TextUtils.isEmpty(this.playUrl)) {
            onPlaybackFailed();
        } else if (this.liveEntity.rtmp_status == 1) {
            startPlayer();
        } else {
            startRtmp();
        }
    }

    protected abstract void onPlaybackFailed();

    protected abstract void onPlaybackReady();

    /**
     * Returns an empty string on any decryption error, which the callers treat the same as a
     * missing address.
     */
    private String decryptUrl(String str) {
        this.originalFlvUrl = str;
        try {
            return RsaUtils.decrypt(str, RsaKeySetting.getPrivateKey());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Stops the video, tells others the teacher left if they are online, and closes the activity.
     */
    @Override
    protected void stopLive() {
        this.videoView.stopPlayback();
        if (this.teacherOnline) {
            notifyTeacherLeave(this.liveEntity.teacher_uid);
        }
        finish();
    }

    /**
     * Does nothing when playUrl is empty. Any stream still playing is stopped before the new path
     * starts, and the listeners are registered again on every start.
     */
    protected void startPlayer() {
        BDCloudVideoView.setAK("YOUR_BAIDU_AK");
        BDCloudVideoView.setAppId("YOUR_BAIDU_APP_ID");
        if (!TextUtils.isEmpty(this.playUrl)) {
            this.videoView.setVisibility(0);
            this.loadingHelper.show();
            if (this.videoView.isPlaying()) {
                this.videoView.stopPlayback();
            }
            this.videoView.setVideoScalingMode(2);
            this.videoView.setMaxProbeTime(200);
            this.videoView.setMaxCacheSizeInBytes(1048576);
            this.videoView.setBufferTimeInMs(200);
            this.videoView.setMaxProbeSize(65536);
            this.videoView.setLowLatency(true);
            this.videoView.setVideoPath(this.playUrl);
            this.videoView.start();
            initPlayerListeners();
        }
    }

    protected void beginPlayback() {
        startPlayback();
    }

    protected void showVideo() {
        this.loadingHelper.show();
        this.videoView.setVisibility(0);
    }

    /**
     * Sends a request built with code 513 and type 1 for this live id; the result comes back to
     * this activity.
     */
    protected void notifyLiveEnded() {
        ReqLive reqLive = new ReqLive();
        reqLive.live_id = this.liveSession.live_id;
        reqLive.type = 1;
        execute(RequestFactory.create(513, reqLive), this);
    }
}
