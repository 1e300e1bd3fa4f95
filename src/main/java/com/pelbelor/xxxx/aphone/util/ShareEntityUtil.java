/*
 * Rewrites the share and image URLs of one share entity, or of each entity in a list, in place,
 * through UrlUtils.getFullUrl.
 */
package com.pelbelor.xxxx.aphone.util;

import android.text.TextUtils;

import com.pelbelor.xxxx.aphone.common.entity.SocializeShareEntity;

import java.util.List;

/**
 * Puts page and share addresses on the app's host, so a share made from a sub-site page carries
 * full URLs.
 */
public class ShareEntityUtil {

    public static String processUrl(String url) {
        // Empty values and these non-network schemes are returned unchanged; only other values are
        // passed to getFullUrl.
        if (TextUtils.isEmpty(url) || url.startsWith("javascript:") || url.startsWith("file:")
                || url.startsWith("data:") || url.startsWith("about:")) {
            return url;
        }
        return UrlUtils.getFullUrl(url);
    }

    public static void syncShareEntity(SocializeShareEntity entity) {
        // A null entity or a null list is ignored. The entity is changed in place, and its title
        // and content are left as they are.
        if (entity == null) {
            return;
        }
        entity.share_url = processUrl(entity.share_url);
        entity.image_url = processUrl(entity.image_url);
    }

    public static void syncShareEntities(List<SocializeShareEntity> entities) {
        if (entities == null) {
            return;
        }
        for (SocializeShareEntity entity : entities) {
            syncShareEntity(entity);
        }
    }
}
