/*
 * Offers content for sharing through the share SDK. The static setters store each platform's
 * credentials, and isConfigured reads them. The public show methods collect the configured
 * platforms and build a bottom dialog in which each row calls shareToPlatform. showShareListDialog
 * adds a first step that picks which entity to share and then reuses showShareDialog. The
 * credentials are static state shared by every caller, so the setters must run before a dialog is
 * built. A platform whose setter never ran is not listed.
 */
package com.pelbelor.xxxx.aphone.common.share;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.entity.SocializeShareEntity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享：底部弹框列出可分享的平台，选中后通过分享 SDK 分享，结果交给 ShareCallback。
 * Only the platforms the app registered (setWeixin / setQQ / setDingAppKey) are offered.
 * Platform codes from the web pages: 1 微信好友, 2 朋友圈, 3 QQ, 4 QQ空间, 5 钉钉.
 */
public class ShareDialogHelper {
    /**
     * Only nullness is checked, so any non-null pair counts as registered.
     */
    private static String qqAppId;
    private static String qqAppKey;
    private static String weixinAppId;
    private static String weixinAppSecret;
    private static String dingAppKey;

    public static void setQQ(String appId, String appKey) {
        qqAppId = appId;
        qqAppKey = appKey;
    }

    public static void setWeixin(String appId, String appSecret) {
        weixinAppId = appId;
        weixinAppSecret = appSecret;
    }

    public static void setDingAppKey(String appKey) {
        dingAppKey = appKey;
    }

    /** The platform of a web page's code; null for an unknown code. */
    public static SHARE_MEDIA toShareMedia(int type) {
        // showShareDialog relies on the codes running from 1 to 5 with no gaps, because it loops
        // over exactly that range.
        switch (type) {
            case 1:
                return SHARE_MEDIA.WEIXIN;
            case 2:
                return SHARE_MEDIA.WEIXIN_CIRCLE;
            case 3:
                return SHARE_MEDIA.QQ;
            case 4:
                return SHARE_MEDIA.QZONE;
            case 5:
                return SHARE_MEDIA.DINGTALK;
            default:
                return null;
        }
    }

    private static boolean isConfigured(SHARE_MEDIA media) {
        // The two WeChat platforms share one credential pair, and so do QQ and Qzone, so one
        // setter call enables both platforms of its pair. Any other platform counts as not
        // configured. media must not be null, because a switch on a null enum throws.
        switch (media) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
                return weixinAppId != null && weixinAppSecret != null;
            case QQ:
            case QZONE:
                return qqAppId != null && qqAppKey != null;
            case DINGTALK:
                return dingAppKey != null;
            default:
                return false;
        }
    }

    /** Shares the entity to one platform right away. */
    public static void shareToPlatform(SocializeShareEntity entity, SHARE_MEDIA media, Activity activity, ShareCallback callback) {
        // share_url becomes the shared link and title its heading. The thumbnail is set only when
        // image_url is non-empty, so an entity without an image still shares its link and title.
        UMWeb web = new UMWeb(entity.share_url);
        web.setTitle(entity.title);
        if (!TextUtils.isEmpty(entity.image_url)) {
            web.setThumb(new UMImage(activity, entity.image_url));
        }
        // The SDK reports start, result, error and cancel to the given ShareCallback, which logs
        // them and shows a toast on failure or cancel.
        new ShareAction(activity)
                .withMedia(web)
                .setPlatform(media)
                .setCallback(callback)
                .share();
    }

    /** Lets the user pick among all configured platforms. */
    public static void showShareDialog(SocializeShareEntity entity, Activity activity, ShareCallback callback) {
        List<SHARE_MEDIA> platforms = new ArrayList<>();
        // The dialog keeps the code order. For example, with only WeChat and DingTalk registered,
        // the list is WEIXIN, WEIXIN_CIRCLE, DINGTALK.
        for (int type = 1; type <= 5; type++) {
            SHARE_MEDIA media = toShareMedia(type);
            if (isConfigured(media)) {
                platforms.add(media);
            }
        }
        showPlatforms(entity, platforms, activity, callback);
    }

    /** Lets the user pick among the platforms the page asked for (codes as in toShareMedia). */
    public static void showPlatformShareDialog(SocializeShareEntity entity, int[] types, Activity activity, ShareCallback callback) {
        List<SHARE_MEDIA> platforms = new ArrayList<>();
        for (int type : types) {
            SHARE_MEDIA media = toShareMedia(type);
            // The null test must come before isConfigured, whose switch cannot take null. The
            // contains test drops repeated codes: types {3, 1, 3} give QQ, then WEIXIN.
            if (media != null && isConfigured(media) && !platforms.contains(media)) {
                platforms.add(media);
            }
        }
        showPlatforms(entity, platforms, activity, callback);
    }

    /** Several share contents: the user first picks one by its title, then the platform. */
    public static void showShareListDialog(final List<SocializeShareEntity> entities, final Activity activity, final ShareCallback callback) {
        // Each row shows an entity's title. A tap dismisses this dialog before it opens the
        // platform dialog, so only one share dialog is on screen at a time.
        final Dialog dialog = createBottomDialog(activity, activity.getString(R.string.share_pick_content));
        LinearLayout items = dialog.findViewById(R.id.ll_share_items);
        for (final SocializeShareEntity entity : entities) {
            addItem(items, entity.title, v -> {
                dialog.dismiss();
                showShareDialog(entity, activity, callback);
            });
        }
        dialog.show();
    }

    private static void showPlatforms(final SocializeShareEntity entity, List<SHARE_MEDIA> platforms, final Activity activity, final ShareCallback callback) {
        final Dialog dialog = createBottomDialog(activity, activity.getString(R.string.share_title));
        LinearLayout items = dialog.findViewById(R.id.ll_share_items);
        // With no platform the dialog still opens, with a single row that has no click listener,
        // so the user can only cancel.
        if (platforms.isEmpty()) {
            addItem(items, activity.getString(R.string.share_no_platform), null);
        }
        for (final SHARE_MEDIA media : platforms) {
            // Each row captures its own media, and a tap closes the dialog before the share
            // starts.
            addItem(items, platformName(activity, media), v -> {
                dialog.dismiss();
                shareToPlatform(entity, media, activity, callback);
            });
        }
        dialog.show();
    }

    private static String platformName(Activity activity, SHARE_MEDIA media) {
        switch (media) {
            case WEIXIN:
                return activity.getString(R.string.share_weixin);
            case WEIXIN_CIRCLE:
                return activity.getString(R.string.share_weixin_circle);
            case QQ:
                return activity.getString(R.string.share_qq);
            case QZONE:
                return activity.getString(R.string.share_qzone);
            case DINGTALK:
                return activity.getString(R.string.share_dingtalk);
            default:
                // The enum name shows only for a platform outside the five handled above.
                return media.name();
        }
    }

    private static Dialog createBottomDialog(Activity activity, String title) {
        final Dialog dialog = new Dialog(activity);
        // The title feature has to be removed before setContentView, because Android rejects
        // requestWindowFeature once content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_share);
        ((TextView) dialog.findViewById(R.id.tv_share_title)).setText(title);
        dialog.findViewById(R.id.tv_share_cancel).setOnClickListener(v -> dialog.dismiss());
        Window window = dialog.getWindow();
        if (window != null) {
            // The window is pinned to the bottom and stretched to full width, so the dialog reads
            // as a bottom sheet. The cancel row only dismisses it.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    private static void addItem(LinearLayout items, String text, View.OnClickListener listener) {
        TextView item = new TextView(items.getContext());
        item.setText(text);
        item.setTextSize(16);
        item.setTextColor(0xFF333333);
        item.setGravity(Gravity.CENTER);
        // 14 dp turned into pixels: at density 3.0, pad is 42 px on every side.
        int pad = (int) (14 * items.getResources().getDisplayMetrics().density);
        item.setPadding(pad, pad, pad, pad);
        item.setOnClickListener(listener);
        items.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
