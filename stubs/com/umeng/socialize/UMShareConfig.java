// Stand-in for the Umeng U-Share SDK's com.umeng.socialize.UMShareConfig.
package com.umeng.socialize;

/**
 * Options of the share SDK.
 */
public class UMShareConfig {
    public static final int AUTH_TYPE_SSO = 1;
    public static final int AUTH_TYPE_WEBVIEW = 2;

    private int sinaAuthType = AUTH_TYPE_SSO;
    private boolean needAuthOnGetUserInfo;
    private boolean openShareEditActivity;

    public void setSinaAuthType(int type) {
        sinaAuthType = type;
    }

    public int getSinaAuthType() {
        return sinaAuthType;
    }

    public void isNeedAuthOnGetUserInfo(boolean need) {
        needAuthOnGetUserInfo = need;
    }

    public boolean isNeedAuthOnGetUserInfo() {
        return needAuthOnGetUserInfo;
    }

    public void isOpenShareEditActivity(boolean open) {
        openShareEditActivity = open;
    }

    public boolean isOpenShareEditActivity() {
        return openShareEditActivity;
    }
}
