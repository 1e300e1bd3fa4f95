package zhl.common.utils;

import android.os.Environment;

public class CommonUtils {

    /** The root of the shared storage that the app writes its folders under. */
    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
