package com.pelbelor.xxxx.aphone.summer.entity;

import java.io.Serializable;

/**
 * The extras of a notification: jump_op holds the JSON of a JumpOpEntity.
 */
public class MsgEntity implements Serializable {
    public String jump_op;
}
