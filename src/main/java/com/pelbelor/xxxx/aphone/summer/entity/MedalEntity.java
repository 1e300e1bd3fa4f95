package com.pelbelor.xxxx.aphone.summer.entity;

import java.io.Serializable;

/**
 * A medal the user got (request 723).
 */
public class MedalEntity implements Serializable {
    public int medal_id;
    public String medal_name;
    /**
     * The medal's picture url.
     */
    public String medal_img;
}
