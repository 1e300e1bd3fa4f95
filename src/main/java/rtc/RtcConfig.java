package rtc;

/**
 * What a live room tells its screen.
 */
public interface RtcConfig {

    void onRtcReady();

    /** The room is released: the class is over for this screen. */
    void onRoomClosed();

    void onDisconnected();

    /** The login failed or timed out. */
    void onRtcStopped();

    /** The strokes so far are drawn and the live ones are coming. */
    void onMediaStarted();

    void onStreamsChanged(long[] publishers, long[] listeners);

    void onUserJoined(String name, String roomId);

    void onUserLeft(String name, String roomId);
}
