/*
 * Keeps the skin list in a static field, backed by a JSON string stored in preferences under
 * "cache_skin". saveSkins writes both and queues downloads of image backgrounds. loadSkins reads
 * the preference lazily, while getSkinById searches only the in-memory list and falls back to a
 * default skin.
 */
package com.pelbelor.xxxx.aphone.util;

import com.android.volley.toolbox.DownloadRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelbelor.tsdvideo.entity.RspSkin;

import java.io.File;
import java.util.List;

import zhl.common.oauth.OauthApplicationLike;
import zhl.common.utils.CommonUtils;
import zhl.common.utils.PreferenceUtil;

public class SkinCache {

    private static List<RspSkin> skinCache;

    /**
     * For image-type skins, creates the cache directory when needed and queues a DownloadRequest
     * only when the local file is missing, so images already fetched are not requested again.
     */
    private static void preloadImages(List<RspSkin> skinList) {
        for(RspSkin skin : skinList) {
            if(skin.type == RspSkin.SKIN_TYPE_IMAGE) {
                File imgFile = new File(localPathOf(skin.back_img_url));
                if(!imgFile.getParentFile().exists()) {
                    imgFile.getParentFile().mkdirs();
                }

                if(!imgFile.exists()) {
                    DownloadRequest imgRequest = new DownloadRequest(skin.back_img_url, imgFile.getPath(), null, null);
                    DownloadManager2.getInstance().add(imgRequest);
                }
            }
        }
    }

    public static void saveSkins(List<RspSkin> list) {
        String json = new Gson().toJson(list);
        PreferenceUtil.putString(OauthApplicationLike.getOauthApplicationContext(), "cache_skin", json);
        skinCache = list;

        preloadImages(list);
    }

    /**
     * Returns the text after the last '/'. A URL with no '/' gives lastIndexOf -1, so the whole
     * string is returned.
     */
    private static String fileNameOf(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * The cache directory path and the file name are joined with no separator added; for example,
     * a URL ending in "/skin1.png" maps to the cache directory path followed by "skin1.png".
     */
    public static String localPathOf(String url) {
        String dir = CommonUtils.getCacheDirPath();
        String localPath = dir + "" + fileNameOf(url);
        return localPath;
    }

    public static RspSkin createDefaultSkin() {
        RspSkin skin = new RspSkin();
        skin.type = RspSkin.SKIN_TYPE_COLOR;
        skin.back_img_color = "";
        skin.id = -1;
        return skin;
    }

    /**
     * Reads skinCache without calling loadSkins, so it returns the default skin (id -1) until
     * saveSkins or loadSkins has filled the list. Id 0 and unknown ids also give the default.
     */
    public static RspSkin getSkinById(int id) {
        if(null==skinCache || skinCache.size()==0) {
            return createDefaultSkin();
        }

        if(id == 0) {
            return createDefaultSkin();
        }

        for(RspSkin skin : skinCache) {
            if(skin.id == id) {
                return skin;
            }
        }

        return createDefaultSkin();
    }

    /**
     * When the preference is missing, the field stays null and null is returned, so the next call
     * reads the preference again.
     */
    public static List<RspSkin> loadSkins() {
        if(skinCache == null) {
            Gson gson = new Gson();
            String json = PreferenceUtil.getString(OauthApplicationLike.getOauthApplicationContext(), "cache_skin");
            if(json != null) {
                skinCache = gson.fromJson(json, new TypeToken<List<RspSkin>>(){}.getType());
            }
        }
        return skinCache;
    }

}
