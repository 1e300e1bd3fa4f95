package com.pelbelor.xxxx.aphone.common.share;

import android.util.Log;
import android.widget.Toast;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import zhl.common.oauth.OauthApplicationLike;

/**
 * The app's share listener: logs a share made from a page (source) of some content (contentId),
 * and tells the user when a share failed or was cancelled. Pages override onResult to react to a
 * done share.
 */
public class ShareCallback implements UMShareListener {
    private static final String TAG = "ShareCallback";

    protected final String contentId;
    protected final String source;

    public ShareCallback(String contentId, String source) {
        this.contentId = contentId;
        this.source = source;
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {
        Log.i(TAG, "share start " + platform + " source=" + source + " content=" + contentId);
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        Log.i(TAG, "share done " + platform + " source=" + source + " content=" + contentId);
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        Log.w(TAG, "share failed " + platform, t);
        Toast.makeText(OauthApplicationLike.getOauthApplicationContext(), "分享失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        Toast.makeText(OauthApplicationLike.getOauthApplicationContext(), "分享已取消", Toast.LENGTH_SHORT).show();
    }
}
