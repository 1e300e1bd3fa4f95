// Stand-in for the Umeng U-Share SDK's com.umeng.socialize.PlatformConfig.
package com.umeng.socialize;

/**
 * Platform keys and the FileProvider authority the share SDK uses for files.
 */
public class PlatformConfig {
    private static String fileProvider;

    private PlatformConfig() {
    }

    public static void setFileProvider(String authority) {
        fileProvider = authority;
    }

    public static String getFileProvider() {
        return fileProvider;
    }
}
