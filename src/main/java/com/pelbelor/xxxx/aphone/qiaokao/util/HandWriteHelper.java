package com.pelbelor.xxxx.aphone.qiaokao.util;

import android.content.Context;

import com.pelbelor.xxxx.aphone.qiaokao.entity.HandWriteResultEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handwriting recognition for H5 dictation pages. The app carries no full recogniser, so this one
 * knows a small set of simple characters by their strokes: each stroke is classed by its
 * direction (H horizontal, V vertical, P falling left, N falling right, D dot) and the strokes'
 * classes in writing order are looked up in a table. Unknown writing gives no candidates.
 * Points come as x, y pairs; a stroke ends with -1, -1.
 */
public class HandWriteHelper {
    private static final Map<String, List<String>> TABLE = new HashMap<>();

    public static synchronized void init(Context context) {
        if (!TABLE.isEmpty()) {
            return;
        }
        put("H", "一");
        put("V", "丨");
        put("HH", "二");
        put("HHH", "三");
        put("HV", "十");
        put("PN", "人", "八", "入");
        put("HPN", "大");
        put("HVH", "土", "士");
        put("HHV", "干");
        put("VHH", "上");
        put("HVD", "下");
        put("HHVH", "王");
        put("HVPN", "木");
        put("PNH", "个");
        put("HPNH", "天");
        put("DDPN", "小");
    }

    private static void put(String signature, String... characters) {
        TABLE.put(signature, Arrays.asList(characters));
    }

    /**
     * @param points   x, y pairs, each stroke ended by -1, -1
     * @param previous characters recognized before on the same page (not used by this table)
     */
    public static HandWriteResultEntity recognize(short[] points, List<String> previous) {
        init(null);
        List<int[]> strokes = new ArrayList<>();
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
        int startX = 0, startY = 0, lastX = 0, lastY = 0;
        boolean inStroke = false;
        for (int i = 0; i + 1 < points.length; i += 2) {
            int x = points[i];
            int y = points[i + 1];
            if (x == -1 && y == -1) {
                if (inStroke) {
                    strokes.add(new int[]{startX, startY, lastX, lastY});
                    inStroke = false;
                }
                continue;
            }
            if (!inStroke) {
                startX = x;
                startY = y;
                inStroke = true;
            }
            lastX = x;
            lastY = y;
            minX = Math.min(minX, x);
            minY = Math.min(minY, y);
            maxX = Math.max(maxX, x);
            maxY = Math.max(maxY, y);
        }
        HandWriteResultEntity result = new HandWriteResultEntity();
        result.result = new ArrayList<>();
        if (strokes.isEmpty()) {
            return result;
        }
        int size = Math.max(1, Math.max(maxX - minX, maxY - minY));
        StringBuilder signature = new StringBuilder();
        for (int[] s : strokes) {
            signature.append(classify(s[2] - s[0], s[3] - s[1], size));
        }
        List<String> candidates = TABLE.get(signature.toString());
        if (candidates != null) {
            result.result.addAll(candidates);
        }
        return result;
    }

    private static char classify(int dx, int dy, int size) {
        double length = Math.hypot(dx, dy);
        if (length < size * 0.15) {
            return 'D';
        }
        if (Math.abs(dx) >= 2 * Math.abs(dy)) {
            return 'H';
        }
        if (Math.abs(dy) >= 2 * Math.abs(dx)) {
            return 'V';
        }
        return dx < 0 ? 'P' : 'N';
    }
}
