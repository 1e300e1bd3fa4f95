package config;

/**
 * The point-reading SDK's settings, set by its host: the user, the subject ("12" is English), the preference key
 * of the login token, the query string the resource addresses carry, and whether to show debug toasts.
 */
public class SdkConfig {
    public static boolean debug;
    public static String subject = "";
    public static String tokenKey = "token";
    public static String urlParams = "";
    private static String userId = "";

    public static String getUserId() {
        return userId;
    }

    public static void setUserId(String id) {
        userId = id;
    }
}
