package com.pelbelor.xxxx.aphone.data;

/**
 * The app's keys with the share platforms (QQ, WeChat, DingTalk). This build holds no account
 * with them, so the keys are empty and the share stand-ins get nothing to sign with.
 */
public class ThirdPartyKeys {
    public static final String qqAppId = "";
    public static final String qqAppKey = "";
    public static final String wxAppId = "";
    public static final String wxAppSecret = "";
    public static final String dingAppKey = "";
}
