// Stand-in for the small-video-record2 (mabeijianxi) SDK's com.mabeijianxi.smallvideorecord2.JianXiCamera.
package com.mabeijianxi.smallvideorecord2;

import java.io.File;

/**
 * Set-up of the small-video recorder: the folder its videos go to and the debug flag.
 */
public class JianXiCamera {
    private static String videoCachePath;
    private static boolean debug;

    private JianXiCamera() {
    }

    public static void setVideoCachePath(String path) {
        videoCachePath = path;
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static String getVideoCachePath() {
        return videoCachePath;
    }

    /** logPath is where the recorder's native encoder would log; null for none. */
    public static void initialize(boolean isDebug, String logPath) {
        debug = isDebug;
    }

    public static boolean isDebug() {
        return debug;
    }
}
