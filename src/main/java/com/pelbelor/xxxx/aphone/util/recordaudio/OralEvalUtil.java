package com.pelbelor.xxxx.aphone.util.recordaudio;

/**
 * Speech-evaluation helpers.
 */
public class OralEvalUtil {

    /** The colours of evaluated text. */
    public enum OralColor {
        RED(0xFFE60013);

        public final int color;

        OralColor(int color) {
            this.color = color;
        }
    }
}
