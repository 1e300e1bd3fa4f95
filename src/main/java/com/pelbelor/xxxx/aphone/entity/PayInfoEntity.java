package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/**
 * What an H5 purchase page is about to sell.
 */
public class PayInfoEntity implements Serializable {
    public int member_type;
}
