package zhl.common.utils;

import java.net.URI;

import zhl.common.request.RequestConfig;

/**
 * Which server and environment the app talks to. The server address itself is the request
 * layer's setting (RequestConfig.getBaseUrl()).
 */
public class AppConfig {

    /** 1 = a fixed server: no environment switcher on the launch screen. */
    public static int serverType = 1;
    /** Environment named on the home screen: 2 "110", 3 debug, 4 local (with localIp), 5 release. */
    public static int env = 4;
    /** 1 = the server limits the devices an account may log in on (request 28 checks it). */
    public static int deviceLimitMode = 0;
    /** Lets web pages be inspected from a desktop browser. */
    public static boolean isDebug = false;
    /** The host of the server address, named for the local environment. */
    public static String localIp = hostOf(RequestConfig.getBaseUrl());

    /** The server's base address (scheme, host and port, no trailing slash); H5 pages live under it. */
    public static String getHost() {
        String url = RequestConfig.getBaseUrl();
        localIp = hostOf(url);
        return url;
    }

    private static String hostOf(String url) {
        try {
            return URI.create(url).getHost();
        } catch (IllegalArgumentException e) {
            return url;
        }
    }

    /** The base address of the H5 pages (the server's). */
    public static String getH5Url() {
        return getHost();
    }

    /** The app's key with the server: the app type every request names. */
    public static String getAppKey() {
        return RequestConfig.getAppType();
    }
}
