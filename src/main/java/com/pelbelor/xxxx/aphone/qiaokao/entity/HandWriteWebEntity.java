package com.pelbelor.xxxx.aphone.qiaokao.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Handwriting an H5 page hands over for recognition: points are x, y pairs, a stroke ends with
 * -1, -1. The app fills myPoints (the same as an array, ended) and handlResult (what was
 * recognized before).
 */
public class HandWriteWebEntity implements Serializable {
    public List<Short> points;
    public short[] myPoints;
    public List<String> handlResult;
}
