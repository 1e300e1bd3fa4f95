package core;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.altemex.edu.oraleval.sdk.sep15.utils.OralEvalEnum;

/**
 * What the speech SDK's handlers are given: the evaluation's settings, this device, and handlers that each run
 * their messages on a thread of their own.
 */
public class AliasManager {
    private final Config config;
    private final String deviceID;

    public AliasManager(Config config, String deviceID) {
        this.config = config;
        this.deviceID = deviceID;
    }

    /** A handler on a new thread named by name, handing each message to callback. */
    public Handler createHandler(String name, final MessageHandlerCallback callback) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                callback.handleMessage(msg);
            }
        };
    }

    public Config getConfig() {
        return config;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    /** One evaluation's settings. */
    public static class Config {
        /** The kind of evaluation, e.g. "en.sent.score". */
        public String serviceType;
        /** The text that is read aloud. */
        public String oralText;
        public String appKey;
        /** Sent as appKey@secret when set. */
        public String secret;
        /** The user sent to the server; the device id when empty. */
        public String uid;
        /** An address to reach the server at instead of resolving its host. */
        public String host_ip;
        public int connectTimeout = 5000;
        /** Milliseconds to wait on the server; 0 to take it from the text's length. */
        public int socket_timeout;
        public OralEvalEnum oralEvalMode = OralEvalEnum.OnlineEN;
        /** The private protocol's result is fetched later from its result address. */
        public boolean asyncRecognize;

        public String getServiceType() {
            return serviceType;
        }

        public String getOralText() {
            return oralText;
        }

        public String getAppKey() {
            return appKey;
        }

        public String getSecret() {
            return secret;
        }

        public String getUid() {
            return uid;
        }

        public String getHost_ip() {
            return host_ip;
        }

        public int getConnectTimeout() {
            return connectTimeout;
        }

        public int getSocket_timeout() {
            return socket_timeout;
        }

        public OralEvalEnum getOralEvalMode() {
            return oralEvalMode;
        }

        public boolean isAsyncRecognize() {
            return asyncRecognize;
        }
    }
}
