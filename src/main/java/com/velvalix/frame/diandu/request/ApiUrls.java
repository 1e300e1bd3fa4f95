package com.velvalix.frame.diandu.request;

/**
 * The point-reading server's addresses. The resource host is a setting (its host points it at its server).
 */
public class ApiUrls {
    private static String resourceHost = "https://diandu.example";

    public static String getResourceHost() {
        return resourceHost;
    }

    public static void setResourceHost(String host) {
        resourceHost = host;
    }

    /** The url with the user, the login token and the request type added to its query. */
    public static String buildUrl(String userId, String token, String url, String type) {
        String separator = url.endsWith("?") ? "" : url.contains("?") ? "&" : "?";
        return url + separator + "user_id=" + userId + "&token=" + (token == null ? "" : token) + "&type=" + type;
    }
}
