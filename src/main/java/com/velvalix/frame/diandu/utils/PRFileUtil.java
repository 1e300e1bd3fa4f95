package com.velvalix.frame.diandu.utils;

import java.nio.charset.StandardCharsets;

/**
 * File and address helpers of the point-reading SDK.
 */
public class PRFileUtil {
    /** The address with its spaces and non-ASCII characters percent-encoded (UTF-8), the rest as it is. */
    public static String encodeString(String url) {
        StringBuilder encoded = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            if (b < 0 || b == ' ') {
                encoded.append(String.format("%%%02X", b & 0xff));
            } else {
                encoded.append((char) b);
            }
        }
        return encoded.toString();
    }
}
