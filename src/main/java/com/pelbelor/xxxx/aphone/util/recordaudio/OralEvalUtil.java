package com.pelbelor.xxxx.aphone.util.recordaudio;

import org.json.JSONObject;

/**
 * Speech-evaluation helpers.
 */
public class OralEvalUtil {

    /** The evaluation's params for a reference text: {"refText": text}. */
    public static String getEvalParams(String refText) {
        return "{\"refText\":" + JSONObject.quote(refText) + "}";
    }

    /** The colours of evaluated text. */
    public enum OralColor {
        RED(0xFFE60013);

        public final int color;

        OralColor(int color) {
            this.color = color;
        }
    }
}
