// Stand-in for the in-house NiceVideoPlayer fork (com.xiao.zhlvideoplayer): the controller a player reports to.
package com.xiao.zhlvideoplayer;

import android.content.Context;

/** Told by its player of each state change and, while playing, of the position (ms). */
public abstract class NiceVideoPlayerController {
    protected final Context context;
    protected NiceVideoPlayer player;

    public NiceVideoPlayerController(Context context) {
        this.context = context;
    }

    void setNiceVideoPlayer(NiceVideoPlayer player) {
        this.player = player;
    }

    protected abstract void onPlayStateChanged(int state);

    protected abstract void onProgress(long position);
}
