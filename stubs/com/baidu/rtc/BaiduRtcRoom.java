// Stand-in for the Baidu RTC SDK's com.baidu.rtc.BaiduRtcRoom (vendor aar, not served): a device
// stand-in that keeps what it is sent and reports the room's events to its delegate on the main thread.
package com.baidu.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * One RTC room session: made with initWithAppID, then logged in to a room by name. A login reports
 * event 100 (logged in) to the delegate; the last room made is kept ({@link #last()}) with the
 * room name, user, token, settings and data it was given.
 */
public class BaiduRtcRoom {

    public interface BaiduRtcRoomDelegate {
        void onRoomEventUpdate(int event, long roomId, String reason);

        void onErrorInfoUpdate(int err);

        void onPeerConnectStateUpdate(int state);

        void onStreamInfoUpdate(String[] streamInfo);

        void onEngineStatisticsInfo(int time);

        void onRoomDataMessage(ByteBuffer message);
    }

    public static class UserList {
        public long[] Publishers;
        public long[] Listeners;

        public UserList(int publishers, int listeners) {
            Publishers = new long[publishers];
            Listeners = new long[listeners];
        }
    }

    private static BaiduRtcRoom last;

    private final Handler main = new Handler(Looper.getMainLooper());
    public final String appId;
    public final String token;
    public BaiduRtcRoomDelegate delegate;
    public RtcParameterSettings settings;
    public String roomName;
    public long userId;
    public String displayName;
    public boolean loggedIn;
    public boolean destroyed;
    public boolean micMuted;
    public final List<byte[]> sent = new ArrayList<>();

    private BaiduRtcRoom(String appId, String token) {
        this.appId = appId;
        this.token = token;
    }

    public static BaiduRtcRoom initWithAppID(Context context, String appId, String token) {
        last = new BaiduRtcRoom(appId, token);
        return last;
    }

    /** The room made last (null before any). */
    public static BaiduRtcRoom last() {
        return last;
    }

    public static String version() {
        return "stand-in";
    }

    public void setBaiduRtcRoomDelegate(BaiduRtcRoomDelegate delegate) {
        this.delegate = delegate;
    }

    public void setParamSettings(RtcParameterSettings settings, RtcParameterSettings.RtcParamSettingType type) {
        this.settings = settings;
    }

    public boolean loginRtcRoomWithRoomName(String roomName, long userId, String displayName) {
        this.roomName = roomName;
        this.userId = userId;
        this.displayName = displayName;
        loggedIn = true;
        main.post(() -> {
            if (delegate != null && loggedIn) {
                delegate.onRoomEventUpdate(100, userId, roomName);
            }
        });
        return true;
    }

    public void sendData(ByteBuffer data) {
        byte[] bytes = new byte[data.remaining()];
        data.get(bytes);
        sent.add(bytes);
    }

    /** The users in the room: this one, a listener, while logged in. */
    public UserList queryUserListOfRoom() {
        if (!loggedIn) {
            return null;
        }
        UserList list = new UserList(0, 1);
        list.Listeners[0] = userId;
        return list;
    }

    public void muteMicphone(boolean mute) {
        micMuted = mute;
    }

    public void logoutRtcRoom() {
        loggedIn = false;
    }

    public void destroy() {
        destroyed = true;
        delegate = null;
    }
}
