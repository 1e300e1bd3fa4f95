package com.pelbelor.xxxx.aphone.util.hoxfix;

import android.app.Application;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;

/**
 * Hot-fix patches live in files/hotfix/&lt;version code&gt;/. A patch is made for one app version
 * only, so at start the patches of other versions are deleted.
 */
public class HotfixUtils {

    private static final String TAG = "HotfixUtils";

    public static void init(Application app) {
        File root = new File(app.getFilesDir(), "hotfix");
        String current;
        try {
            current = String.valueOf(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        File[] versions = root.listFiles();
        if (versions == null) {
            return;
        }
        for (File version : versions) {
            if (!version.getName().equals(current)) {
                deleteTree(version);
                Log.i(TAG, "removed patches of version " + version.getName());
            }
        }
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
