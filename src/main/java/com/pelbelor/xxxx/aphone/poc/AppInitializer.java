package com.pelbelor.xxxx.aphone.poc;

import android.app.Application;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;

/**
 * Work done once per process when the home screen first opens: the third-party SDKs are started
 * if the launcher has not started them yet (they wait for the user's consent to the agreement).
 */
public class AppInitializer {

    public static void init(Application application) {
        if (application instanceof OwnApplicationLike) {
            OwnApplicationLike app = (OwnApplicationLike) application;
            if (!app.isThirdSDKInit()) {
                app.initThird();
            }
        }
    }
}
