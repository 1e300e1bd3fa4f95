package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/**
 * A message to the user (push or message list).
 */
public class MessageEn implements Serializable {
    public int id;
    public long user_id;
    /**
     * The message type (the push's message_type).
     */
    public int type;
    public String title;
    public String content;
    public String tip_title;
    public String image_url;
    public String remark;
    /**
     * JSON of a JumpOpEntity.
     */
    public String jump_op;
    /**
     * Seconds since the epoch, as text.
     */
    public String add_time;
    public String add_time_str;
}
