package com.pelbelor.xxxx.aphone.eventbus;

/** The user switched business (book/edition set); the home screen reloads its data. */
public class BusinessEvent {

    public enum EventType {
        BUSINESS_CHANGE
    }

    public final EventType type;

    public BusinessEvent(EventType type) {
        this.type = type;
    }
}
