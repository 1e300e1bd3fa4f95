package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/**
 * Answer of the login device check (request 28): result 0 means the device limit is reached.
 */
public class VerificationEntity implements Serializable {
    public int result;
}
