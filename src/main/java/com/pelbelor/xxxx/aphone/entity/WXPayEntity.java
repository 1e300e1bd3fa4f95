/*
 * Fields are private with no setters or constructor, so only reflection-based deserialization
 * fills them, and the getters only read them back.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/**
 * A WeChat pay order (request 66): what the WeChat SDK's PayReq needs, and the app's order number
 * (internal_no).
 */
public class WXPayEntity implements Serializable {
    private String app_id;
    private String partner_id;
    private String prepay_id;
    private String noncestr;
    /**
     * Kept as a number, while PayReq takes its timeStamp as text, so it is converted when the
     * request is built.
     */
    private long timestamp;
    /**
     * Goes into PayReq's packageValue; only the field's name differs.
     */
    private String package_value;
    private String sign;
    private String internal_no;

    public String getApp_id() {
        return app_id;
    }

    public String getPartner_id() {
        return partner_id;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getPackage_value() {
        return package_value;
    }

    public String getSign() {
        return sign;
    }

    public String getInternal_no() {
        return internal_no;
    }
}
