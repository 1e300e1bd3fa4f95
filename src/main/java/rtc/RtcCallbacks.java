package rtc;

import com.pelbelor.livelib.utils.AppLogger;

/**
 * The default room listener: it does nothing with what the room tells.
 */
public class RtcCallbacks implements RtcConfig {

    /** A listener that has lost its room stops listening. */
    public static void unregister(RtcConfig listener) {
        AppLogger.log("room listener unregistered: " + listener);
    }

    @Override
    public void onRtcReady() {
    }

    @Override
    public void onRoomClosed() {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onRtcStopped() {
    }

    @Override
    public void onMediaStarted() {
    }

    @Override
    public void onStreamsChanged(long[] publishers, long[] listeners) {
    }

    @Override
    public void onUserJoined(String name, String roomId) {
    }

    @Override
    public void onUserLeft(String name, String roomId) {
    }
}
