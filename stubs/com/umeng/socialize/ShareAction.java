// Stand-in for the Umeng U-Share SDK's com.umeng.socialize.ShareAction.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Shares media to one platform. The platform is a device's app that can't be had here: share() logs
 * what it was handed and reports, on the main thread, onStart and then the outcome: onResult for a
 * share with its content (an image or link), onError for one without content or platform.
 */
public class ShareAction {
    private final Activity activity;
    private Object media;
    private boolean hasContent;
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMImage image) {
        media = image;
        hasContent = image != null && image.getImage() != null && !image.getImage().isEmpty();
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        media = web;
        hasContent = web != null && web.toUrl() != null && !web.toUrl().isEmpty();
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        callback = listener;
        return this;
    }

    public void share() {
        Log.i("ShareAction", "share " + media + " to " + platform + (hasContent && platform != null ? ": shared" : ": nothing to share"));
        final UMShareListener listener = callback;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onStart(platform);
            if (platform == null) {
                listener.onError(null, new IllegalArgumentException("no platform"));
            } else if (!hasContent) {
                listener.onError(platform, new IllegalArgumentException("no content to share"));
            } else {
                listener.onResult(platform);
            }
        });
    }
}
