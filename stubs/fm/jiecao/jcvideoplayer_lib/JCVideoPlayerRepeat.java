// Stands in for the JiaoZi fork's JCVideoPlayerRepeat: plays (as state) a window of the video from a start time and stops at its end time.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;

public class JCVideoPlayerRepeat extends JCVideoPlayer {
    public interface IPlayerStop {
        void onPlayerStopListener();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable windowEnd = this::stop;
    private IPlayerStop stopListener;
    public int[] startAndEndTime;
    public boolean muted;

    public JCVideoPlayerRepeat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmPlayerStopListener(IPlayerStop listener) {
        stopListener = listener;
    }

    public void setStartAndEndTime(int[] startAndEndTime) {
        this.startAndEndTime = startAndEndTime;
        scheduleEnd();
    }

    @Override
    public void startVideo() {
        super.startVideo();
        scheduleEnd();
    }

    /** Plays again from ms, muted or not. */
    public void restart(int ms, boolean mute) {
        seekToInAdvance = ms;
        muted = mute;
        startVideo();
    }

    public void stop() {
        handler.removeCallbacks(windowEnd);
        if (currentState == 2) {
            setUiWitStateAndScreen(5);
            Log.i(TAG, "stopped " + url);
        }
        if (stopListener != null) {
            stopListener.onPlayerStopListener();
        }
    }

    private void scheduleEnd() {
        handler.removeCallbacks(windowEnd);
        if (currentState == 2 && startAndEndTime != null) {
            handler.postDelayed(windowEnd, Math.max(0, startAndEndTime[1] - position));
        }
    }
}
