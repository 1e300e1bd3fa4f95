// Stands in for the JiaoZi video player fork (fm.jiecao.jcvideoplayer_lib): keeps the source, state and position it is given and logs them; it decodes nothing.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * startVideo goes straight to state 2, where the library's player first enters its preparing state
 * and seeks only once the media is prepared; setUp here ignores screen and the title objects.
 */
public class JCVideoPlayer extends FrameLayout {
    public static final int NORMAL_ORIENTATION = 0;
    static final String TAG = "JCVideoPlayer";

    /** 0 normal, 2 playing, 5 paused. */
    public int currentState;
    public int seekToInAdvance;
    public ImageView startButton;
    public String url;
    /** Where playing started, in ms. */
    public int position;

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        startButton.setOnClickListener(v -> startVideo());
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setUp(String url, int screen, Object... objects) {
        this.url = url;
        Log.i(TAG, "source " + url);
    }

    public void startVideo() {
        position = seekToInAdvance;
        seekToInAdvance = 0;
        JCMediaManager.instance().current = this;
        setUiWitStateAndScreen(2);
        Log.i(TAG, "plays " + url + " from " + position + " ms");
    }

    public void setUiWitStateAndScreen(int state) {
        currentState = state;
    }

    public static void releaseAllVideos() {
        JCMediaManager manager = JCMediaManager.instance();
        if (manager.current != null) {
            manager.current.setUiWitStateAndScreen(0);
            manager.current = null;
        }
    }
}
