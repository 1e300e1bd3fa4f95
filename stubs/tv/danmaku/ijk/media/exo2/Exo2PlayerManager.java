// Stand-in for GSYVideoPlayer's exo2 module tv.danmaku.ijk.media.exo2.Exo2PlayerManager.
package tv.danmaku.ijk.media.exo2;

/** The ExoPlayer-based play manager a player can be set to use (PlayerFactory.setPlayManager). */
public class Exo2PlayerManager {
}
