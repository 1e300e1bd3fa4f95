package com.pelbelor.xxxx.aphone.eventbus;

import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;

/** Login state change; on LOGIN_OUT the open screens close. */
public class LoginEvent {

    public enum EventType {
        LOGIN_OUT
    }

    public final EventType type;
    /** The user concerned, null on logout. */
    public final UserEntity user;

    public LoginEvent(EventType type, UserEntity user) {
        this.type = type;
        this.user = user;
    }
}
