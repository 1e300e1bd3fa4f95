package com.pelbelor.xxxx.aphone.common.share;

import android.app.Activity;
import android.util.Log;

import com.pelbelor.xxxx.aphone.common.entity.ThreeLoginEntity;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * QQ / WeChat sign-in for the login screen. The app ids given are the server's ids of the two
 * platforms (put into ThreeLoginEntity.app_id). The share SDK in this build (a stand-in) signs in
 * to no platform, so a sign-in ends in onThreeError.
 */
public class ShareLoginHelper {
    private static final String TAG = "ShareLoginHelper";

    public interface ShareLoginCallback {
        void onThreeComplete(SHARE_MEDIA media, ThreeLoginEntity entity);

        void onThreeError();

        void onThreeCancel();
    }

    private Activity activity;
    private ShareLoginCallback callback;
    private final String qqAppId;
    private final String weixinAppId;

    public ShareLoginHelper(Activity activity, ShareLoginCallback callback, String qqAppId, String weixinAppId) {
        this.activity = activity;
        this.callback = callback;
        this.qqAppId = qqAppId;
        this.weixinAppId = weixinAppId;
    }

    public void login(SHARE_MEDIA media) {
        if (activity == null || callback == null) {
            return;
        }
        String appId = media == SHARE_MEDIA.QQ ? qqAppId : weixinAppId;
        boolean installed = UMShareAPI.get(activity).isInstall(activity, media);
        Log.w(TAG, "sign-in with " + media + " (app id " + appId + ", installed " + installed
                + "): no sign-in SDK in this build");
        callback.onThreeError();
    }

    public void release() {
        activity = null;
        callback = null;
    }
}
