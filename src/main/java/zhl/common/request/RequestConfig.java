package zhl.common.request;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of the request layer: the app type sent with every request and the base address of the
 * app's server. The base address is, in this order: the one saved with setBaseUrl (kept in the
 * app's preferences), the system property "aphone.server.url", or DEFAULT_BASE_URL (the server
 * stand-in on this machine).
 */
public class RequestConfig {

    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8765";
    public static final String BASE_URL_PROPERTY = "aphone.server.url";
    private static final String PREFS = "request_config";
    private static final String KEY_BASE_URL = "base_url";

    private static String appType = "";
    private static volatile String baseUrl;
    private static Context context;

    public static void setAppType(String type) {
        appType = type;
    }

    public static String getAppType() {
        return appType;
    }

    static void init(Context appContext) {
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
        reload();
    }

    /** Reads the base address again from the preferences and the system property. */
    public static synchronized void reload() {
        String url = null;
        if (context != null) {
            url = prefs().getString(KEY_BASE_URL, null);
        }
        if (url == null || url.isEmpty()) {
            url = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
        }
        baseUrl = trimSlash(url);
    }

    public static String getBaseUrl() {
        if (baseUrl == null) {
            reload();
        }
        return baseUrl;
    }

    /** Saves a base address for the app (null goes back to the property or the default). */
    public static synchronized void setBaseUrl(String url) {
        if (context != null) {
            if (url == null) {
                prefs().edit().remove(KEY_BASE_URL).apply();
            } else {
                prefs().edit().putString(KEY_BASE_URL, url).apply();
            }
        }
        baseUrl = url == null ? null : trimSlash(url);
        if (baseUrl == null) {
            reload();
        }
    }

    private static SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String trimSlash(String url) {
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }
}
