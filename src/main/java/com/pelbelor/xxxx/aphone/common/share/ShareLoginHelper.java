/*
 * Signs in with QQ or WeChat through the share SDK's platform-info request. login chooses the
 * server app id by platform, asks the SDK for the user's data, and turns a success into a
 * ThreeLoginEntity holding the openid and that id. The outcome reaches ShareLoginCallback as
 * complete, error or cancel. release clears the activity and the callback. After that, login
 * returns at once and any SDK answer still pending is dropped, because each listener method checks
 * the callback again.
 */
package com.pelbelor.xxxx.aphone.common.share;

import android.app.Activity;

import com.pelbelor.xxxx.aphone.common.entity.ThreeLoginEntity;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * QQ / WeChat sign-in for the login screen. The app ids given are the server's ids of the two
 * platforms (put into ThreeLoginEntity.app_id); the platform's openid comes from the share SDK's
 * sign-in.
 */
public class ShareLoginHelper {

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
        // Any platform other than QQ, WeChat included, gets weixinAppId.
        final String appId = media == SHARE_MEDIA.QQ ? qqAppId : weixinAppId;
        UMShareAPI.get(activity).getPlatformInfo(activity, media, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // This check is repeated because the SDK answers later, possibly after release has
                // cleared the callback.
                if (callback != null) {
                    ThreeLoginEntity entity = new ThreeLoginEntity();
                    // If the SDK's map has no "openid" key, openid stays null and the entity is
                    // still passed on.
                    entity.openid = data.get("openid");
                    entity.app_id = appId;
                    callback.onThreeComplete(platform, entity);
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                if (callback != null) {
                    callback.onThreeError();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                if (callback != null) {
                    callback.onThreeCancel();
                }
            }
        });
    }

    public void release() {
        activity = null;
        callback = null;
    }
}
