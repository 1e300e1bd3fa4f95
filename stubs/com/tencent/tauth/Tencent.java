// Stand-in for the QQ Connect (Tencent open) SDK's com.tencent.tauth.Tencent.
package com.tencent.tauth;

/**
 * The QQ open SDK. The app must tell it the user has agreed to the privacy terms before use.
 */
public class Tencent {
    private static boolean permissionGranted;

    private Tencent() {
    }

    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }

    public static boolean isPermissionGranted() {
        return permissionGranted;
    }
}
