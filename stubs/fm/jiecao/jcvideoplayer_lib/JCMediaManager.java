// Stands in for the JiaoZi fork's JCMediaManager: the one media player of the shown video player.
package fm.jiecao.jcvideoplayer_lib;

import android.util.Log;

public class JCMediaManager {
    private static final JCMediaManager INSTANCE = new JCMediaManager();

    public final Player mediaPlayer = new Player();
    JCVideoPlayer current;

    public static JCMediaManager instance() {
        return INSTANCE;
    }

    public class Player {
        public void pause() {
            Log.i(JCVideoPlayer.TAG, "paused " + (current == null ? null : current.url));
        }
    }
}
