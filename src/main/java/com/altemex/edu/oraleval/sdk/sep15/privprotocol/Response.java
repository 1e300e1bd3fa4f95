package com.altemex.edu.oraleval.sdk.sep15.privprotocol;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * A private-protocol answer (see {@link Packet}): the code (0 when all went well) in its head, the recording's
 * address, the result's address and the result in its body.
 */
public class Response {
    public static final int KEY_URL = 30;
    public static final int KEY_RESULT_URL = 31;
    public static final int KEY_RESULT = 32;

    public int code;
    public int bodyLength;
    public boolean complete;
    public String result;
    private String url;
    private String resultUrl;

    public void parseHead(byte[] head) {
        ByteBuffer bb = ByteBuffer.wrap(head);
        bb.getShort();
        code = bb.getShort() & 0xffff;
        bodyLength = bb.getInt();
    }

    public void parseBody(byte[] body) {
        ByteBuffer bb = ByteBuffer.wrap(body);
        while (bb.remaining() >= 4) {
            int key = bb.getShort();
            byte[] value = new byte[bb.getShort() & 0xffff];
            bb.get(value);
            String text = new String(value, StandardCharsets.UTF_8);
            if (key == KEY_URL) {
                url = text;
            } else if (key == KEY_RESULT_URL) {
                resultUrl = text;
            } else if (key == KEY_RESULT) {
                result = text;
            }
        }
        complete = true;
    }

    public String getUrl() {
        return parseUrl(url);
    }

    public String getResultUrl() {
        return parseUrl(resultUrl);
    }

    /** A server's address of a file (host:port/path) as an http URL; null when there is none. */
    public static String parseUrl(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        return url.contains("://") ? url : "http://" + url;
    }
}
