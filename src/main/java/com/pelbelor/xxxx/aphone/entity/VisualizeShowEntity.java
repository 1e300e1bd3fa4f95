package com.pelbelor.xxxx.aphone.entity;

/**
 * One layer of the figure: a picture by address, or else a drawable.
 */
public class VisualizeShowEntity {
    public int resId;
    public String netUrl;
}
