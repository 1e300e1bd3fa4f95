// Stand-in for GSYVideoPlayer's com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;

/**
 * A player with a start button and a seek bar; it decodes nothing: a start reports (log tag "GSYVideoPlayer") the URL,
 * title and play manager it was given and tells its callback that playing is prepared.
 */
public class StandardGSYVideoPlayer extends FrameLayout {
    protected final TextView mStartButton;
    protected final SeekBar mProgressBar;
    private String url;
    private String title;
    private boolean needShowWifiTip;
    private VideoAllCallBack callBack;

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgressBar = new SeekBar(context);
        addView(mProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mStartButton = new TextView(context);
        mStartButton.setText("播放");
        mStartButton.setTextSize(20);
        mStartButton.setPadding(40, 20, 40, 20);
        mStartButton.setOnClickListener(v -> startPlayLogic());
        addView(mStartButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        this.title = title;
    }

    public void setNeedShowWifiTip(boolean needShowWifiTip) {
        this.needShowWifiTip = needShowWifiTip;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        this.callBack = callBack;
    }

    public void startPlayLogic() {
        Class<?> manager = PlayerFactory.getPlayManager();
        Log.i("GSYVideoPlayer", "play " + url + " title=" + title + " wifi_tip=" + needShowWifiTip
                + " manager=" + (manager == null ? "default" : manager.getSimpleName()));
        mStartButton.setText("播放中");
        if (callBack != null) {
            callBack.onStartPrepared(url);
        }
    }

    public TextView getStartButton() {
        return mStartButton;
    }

    /** The player showing full-window: this one, which fills its window. */
    public StandardGSYVideoPlayer getFullWindowPlayer() {
        return this;
    }

    /** The length of the video in ms: unknown without a decoder. */
    public long getDuration() {
        return 0;
    }
}
