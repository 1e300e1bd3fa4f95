package com.pelbelor.xxxx.aphone.personal.entity;

/**
 * The end of the point-reading choice period (request 505), in seconds.
 */
public class RjTimeEntity {
    public int end_time;
}
