package com.pelbelor.xxxx.aphone.util;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.pelbelor.xxxx.aphone.dialog.DownloadDialog;

import java.util.HashMap;
import java.util.Map;

import zhl.common.oauth.OauthApplicationLike;

/**
 * Loads the app's extra fonts by name from assets/fonts/&lt;name&gt;.ttf (or .otf) and keeps them
 * for getTypeface. The listener hears the start, the progress in percent of the names, an error
 * per missing font and the end.
 */
public class FontManager {

    public interface DownloadListener {
        void onDownLoadStart();

        void onProgress(int progress);

        void onError(String message);

        void onComplete();

        DownloadDialog getDialog();

        void setDialog(DownloadDialog dialog);
    }

    private static FontManager instance;
    private final Map<String, Typeface> fonts = new HashMap<>();

    public static synchronized FontManager getInstance() {
        if (instance == null) {
            instance = new FontManager();
        }
        return instance;
    }

    /**
     * @param reload true loads fonts again even if they are already kept
     */
    public void loadFonts(DownloadListener listener, boolean reload, String... names) {
        if (listener != null) {
            listener.onDownLoadStart();
        }
        AssetManager assets = OauthApplicationLike.getOauthApplicationContext().getAssets();
        for (int i = 0; i < names.length; i++) {
            String name = names[i];
            if (reload || !fonts.containsKey(name)) {
                Typeface typeface = load(assets, name);
                if (typeface != null) {
                    fonts.put(name, typeface);
                } else if (listener != null) {
                    listener.onError("字体 " + name + " 不存在");
                }
            }
            if (listener != null) {
                listener.onProgress((i + 1) * 100 / names.length);
            }
        }
        if (listener != null) {
            listener.onComplete();
        }
    }

    private static Typeface load(AssetManager assets, String name) {
        for (String suffix : new String[]{".ttf", ".otf"}) {
            try {
                return Typeface.createFromAsset(assets, "fonts/" + name + suffix);
            } catch (RuntimeException e) {
                // not in this format
            }
        }
        return null;
    }

    /**
     * A loaded font, or null when it was not loaded.
     */
    public Typeface getTypeface(String name) {
        return fonts.get(name);
    }
}
