package com.pelbelor.xxxx.aphone.util;

import android.content.Context;

import com.pelbelor.xxxx.aphone.qiaokao.entity.HandWriteResultEntity;
import com.pelbelor.xxxx.aphone.qiaokao.util.HandWriteHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Recognises handwritten characters when the device's engine can't run. No handwriting server can
 * be had, so it answers as that server did ({code, result}: "0" and the candidates' character codes,
 * comma separated) from the app's own stroke recogniser, HandWriteHelper; it needs no key. Points come as
 * comma-separated x, y pairs, each stroke ended by -1, -1.
 */
public class HandwritingRecognizer {
    public HandwritingRecognizer(Context context, String key) {
        HandWriteHelper.init(context);
    }

    public String recognize(String lang, String points) {
        return recognizeWithType("0", lang, points);
    }

    /** @param type "1" for a punctuation mark or symbol, which the stroke recogniser does not tell apart */
    public String recognizeWithType(String type, String lang, String points) {
        JSONObject answer = new JSONObject();
        try {
            String[] values = points.split(",");
            short[] strokes = new short[values.length];
            for (int i = 0; i < values.length; i++) {
                strokes[i] = Short.parseShort(values[i].trim());
            }
            HandWriteResultEntity found = HandWriteHelper.recognize(strokes, null);
            StringBuilder codes = new StringBuilder();
            for (String candidate : found.result) {
                codes.append(codes.length() == 0 ? "" : ",").append((int) candidate.charAt(0));
            }
            answer.put("code", "0");
            answer.put("result", codes.toString());
        } catch (NumberFormatException | JSONException e) {
            return "{\"code\":\"1\",\"result\":\"\"}";
        }
        return answer.toString();
    }
}
