package com.pelbelor.xxxx.aphone.summer;

import com.pelbelor.xxxx.aphone.summer.entity.MsgEntity;

import de.greenrobot.event.EventBus;

/**
 * Holds the latest in-app summer message (a push of op type 138). notifyMessage() posts it on the
 * EventBus, so a showing screen can present it; getMessage() gives it to a screen opened later.
 */
public class SummerManager {
    private static SummerManager instance;
    private MsgEntity message;

    public static synchronized SummerManager getInstance() {
        if (instance == null) {
            instance = new SummerManager();
        }
        return instance;
    }

    public void setMessage(MsgEntity message) {
        this.message = message;
    }

    public MsgEntity getMessage() {
        return message;
    }

    public void notifyMessage() {
        if (message != null) {
            EventBus.getDefault().post(message);
        }
    }
}
