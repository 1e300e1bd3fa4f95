// Stand-in for the Baidu Cloud video player SDK's com.baidu.cloud.media.player.IMediaPlayer (vendor aar, not served).
package com.baidu.cloud.media.player;

/**
 * A media player's callbacks.
 */
public interface IMediaPlayer {

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer player);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer player);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer player, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer player, int what, int extra);
    }
}
