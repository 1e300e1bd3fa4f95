package com.pelbelor.xxxx.aphone.eventbus;

/** A change of the user's own data made on the "me" screens. */
public class MeUpdateEvent {

    public enum EventType {
        UPDATE_PHONE_SUCCESS, UPDATE_BIRTHDAY, UPDATE_CLASS
    }

    public final EventType type;

    public MeUpdateEvent(EventType type) {
        this.type = type;
    }

    public Object data;

    public MeUpdateEvent(EventType type, Object data) {
        this(type);
        this.data = data;
    }
}
