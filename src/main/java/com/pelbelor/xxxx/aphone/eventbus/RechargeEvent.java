package com.pelbelor.xxxx.aphone.eventbus;

/** Outcome of a payment or membership purchase, for the screens waiting on it. */
public class RechargeEvent {

    public enum EventType {
        /** A payment went through. */
        CHARGE_SUCCESS,
        /** The membership was upgraded. */
        UPDATE_MEMBER_SUCCESS,
        /** The user's balance was topped up. */
        CHARGE_USER_MONEY,
        /** A membership was bought. */
        BUY_MEMBER_SUCCESS
    }

    public final EventType type;

    public RechargeEvent(EventType type) {
        this.type = type;
    }
}
