// Stand-in for the Umeng U-Share SDK's com.umeng.socialize.ShareAction.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Shares media to one platform. No platform can be reached here, so share() reports, on the main
 * thread, onStart and then onError with the reason; nothing is ever shared.
 */
public class ShareAction {
    private final Activity activity;
    private UMImage media;
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMImage image) {
        media = image;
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
        Log.i("ShareAction", "share " + media + " to " + platform + ": no share platform available");
        final UMShareListener listener = callback;
        if (listener == null) {
            return;
        }
        final boolean installed = platform != null && UMShareAPI.get(activity).isInstall(activity, platform);
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onStart(platform);
            listener.onError(platform, new IllegalStateException(installed
                    ? "share SDK not available" : "platform app not installed: " + platform));
        });
    }
}
