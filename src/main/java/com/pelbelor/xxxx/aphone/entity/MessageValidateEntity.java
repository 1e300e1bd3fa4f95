package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/**
 * Answer of the SMS code check (request 4).
 */
public class MessageValidateEntity implements Serializable {
    public String code;
    public long uid;
    /**
     * 1 when the phone had no account before this code.
     */
    public int if_new_user;
}
