// Stand-in for the in-house live player module's com.pelbelor.live_bd_lib.BDCloudVideoView (over the Baidu
// Cloud player SDK; neither is to be had): a device stand-in that keeps the address and settings it is
// given and reports prepared, info, completion and error to its listeners on the main thread.
package com.pelbelor.live_bd_lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.cloud.media.player.IMediaPlayer;

/**
 * A video view that "plays" an address: start reports prepared; {@link #info}, {@link #complete}
 * and {@link #fail} report what the stream does next (a stall is info 701).
 */
public class BDCloudVideoView extends FrameLayout implements IMediaPlayer {

    private static String ak;
    private static String appId;

    private final Handler main = new Handler(Looper.getMainLooper());
    private IMediaPlayer.OnPreparedListener onPrepared;
    private IMediaPlayer.OnCompletionListener onCompletion;
    private IMediaPlayer.OnErrorListener onError;
    private IMediaPlayer.OnInfoListener onInfo;
    private String videoPath;
    private boolean playing;
    private boolean lowLatency;
    private int bufferTimeMs;

    public BDCloudVideoView(Context context) {
        super(context);
    }

    public BDCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setAK(String key) {
        ak = key;
    }

    public static void setAppId(String id) {
        appId = id;
    }

    public void setVideoPath(String path) {
        videoPath = path;
    }

    /** The address last given. */
    public String getVideoPath() {
        return videoPath;
    }

    public boolean isLowLatency() {
        return lowLatency;
    }

    public void setVideoScalingMode(int mode) {
    }

    public void setMaxProbeTime(int ms) {
    }

    public void setMaxCacheSizeInBytes(int bytes) {
    }

    public void setBufferTimeInMs(int ms) {
        bufferTimeMs = ms;
    }

    public void setMaxProbeSize(int bytes) {
    }

    public void setLowLatency(boolean low) {
        lowLatency = low;
    }

    public void start() {
        if (videoPath == null || playing) {
            return;
        }
        playing = true;
        main.post(() -> {
            if (playing && onPrepared != null) {
                onPrepared.onPrepared(this);
            }
        });
    }

    public boolean isPlaying() {
        return playing;
    }

    public void stopPlayback() {
        playing = false;
    }

    /** The stream reports info (e.g. 701, a stall) while playing. */
    public void info(int what, int extra) {
        if (playing && onInfo != null) {
            onInfo.onInfo(this, what, extra);
        }
    }

    /** The stream ends. */
    public void complete() {
        if (playing) {
            playing = false;
            if (onCompletion != null) {
                onCompletion.onCompletion(this);
            }
        }
    }

    /** The stream breaks off. */
    public void fail(int what, int extra) {
        if (playing) {
            playing = false;
            if (onError != null) {
                onError.onError(this, what, extra);
            }
        }
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPrepared = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletion = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onError = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        onInfo = listener;
    }
}
