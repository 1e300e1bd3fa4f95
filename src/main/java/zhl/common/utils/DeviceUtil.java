package zhl.common.utils;

import android.os.Build;
import android.os.Environment;

import java.io.File;

public class DeviceUtil {

    /** The device model, e.g. "OPPO R9m". */
    public static String getModel() {
        return Build.MODEL;
    }

    /** True when shared external storage is mounted and its root folder is there. */
    public static boolean hasExternalSdcard() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }
        File root = Environment.getExternalStorageDirectory();
        return root != null && root.exists();
    }
}
