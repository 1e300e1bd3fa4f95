// Stand-in for the in-house NiceVideoPlayer fork (com.xiao.zhlvideoplayer): a video device that decodes nothing.
package com.xiao.zhlvideoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Map;

/**
 * Plays the URL it was set up with on a clock: shows the URL and state, and tells its controller
 * the state (NiceVideoPlayer's codes: 0 idle, 3 playing, 4 paused) and every 500 ms the position.
 */
public class NiceVideoPlayer extends FrameLayout {
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    private static final int TICK = 500;

    private final TextView info;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            position += TICK;
            show();
            if (controller != null) {
                controller.onProgress(position);
            }
            if (state == STATE_PLAYING) {
                handler.postDelayed(this, TICK);
            }
        }
    };
    private NiceVideoPlayerController controller;
    private String url;
    private int state = STATE_IDLE;
    private long position;

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        info = new TextView(context);
        addView(info);
    }

    /**
     * The headers are ignored here, whereas NiceVideoPlayer hands them with the URL to its media
     * player.
     */
    public void setUp(String url, Map<String, String> headers) {
        this.url = url;
        show();
    }

    public void setController(NiceVideoPlayerController controller) {
        this.controller = controller;
        controller.setNiceVideoPlayer(this);
    }

    /**
     * Here start goes straight to playing; NiceVideoPlayer first opens the URL and passes through
     * preparing before it plays.
     */
    public void start() {
        if (state != STATE_PLAYING) {
            setState(STATE_PLAYING);
            handler.postDelayed(tick, TICK);
        }
    }

    public void pause() {
        if (state == STATE_PLAYING) {
            handler.removeCallbacks(tick);
            setState(STATE_PAUSED);
        }
    }

    public void release() {
        handler.removeCallbacks(tick);
        position = 0;
        setState(STATE_IDLE);
    }

    private void setState(int state) {
        this.state = state;
        show();
        if (controller != null) {
            controller.onPlayStateChanged(state);
        }
    }

    private void show() {
        info.setText(url + (state == STATE_PLAYING ? " 播放中 " : state == STATE_PAUSED ? " 已暂停 " : " ") + position / 1000 + "s");
    }
}
