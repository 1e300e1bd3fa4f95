package com.pelbelor.xxxx.aphone.english.entity.abctime;

import java.io.Serializable;

/**
 * The partner's answer on an order (request 419): result 1 is done.
 */
public class AbcOrderStatusEntity implements Serializable {
    public int result;
}
