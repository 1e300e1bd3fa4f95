package com.pelbelor.xxxx.aphone.common.activity.ajlogin;

import android.app.Activity;

import com.iflytek.oauth.IUIListener;

/**
 * Sign-in with an AnJiao (iFlytek) education account. The iFlytek sign-in SDK is not in this
 * build (only its listener type is), so a sign-in fails with a message saying so.
 */
public class AjLoginHelper {
    private static AjLoginHelper instance;

    public static synchronized AjLoginHelper getInstance() {
        if (instance == null) {
            instance = new AjLoginHelper();
        }
        return instance;
    }

    public void login(Activity activity, IUIListener listener) {
        listener.onLoginFailed("安教登录暂不可用");
    }
}
