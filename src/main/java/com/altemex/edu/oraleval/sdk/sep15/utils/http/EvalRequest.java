package com.altemex.edu.oraleval.sdk.sep15.utils.http;

import com.altemex.edu.oraleval.sdk.sep15.utils.OralEvalEnum;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * An HTTP evaluation's request: its timeouts and the query of its POST.
 */
public class EvalRequest {
    public final int connectTimeout;
    public final int readTimeout;
    /** An address to reach the server at instead of resolving its host; may be empty. */
    public final String hostIP;
    public final String query;

    private EvalRequest(int connectTimeout, int readTimeout, String hostIP, String query) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.hostIP = hostIP;
        this.query = query;
    }

    public static EvalRequest create(int connectTimeout, int readTimeout, String uid, String appKey, String text,
                                     String type, String sid, String hostIP, OralEvalEnum mode)
            throws UnsupportedEncodingException {
        String query = "uid=" + URLEncoder.encode(uid, "UTF-8") + "&appkey=" + URLEncoder.encode(appKey, "UTF-8")
                + "&text=" + URLEncoder.encode(text, "UTF-8") + "&type=" + URLEncoder.encode(type, "UTF-8")
                + "&sid=" + sid + "&lang=" + (mode == OralEvalEnum.OnlineCH ? "cn" : "en");
        return new EvalRequest(connectTimeout, readTimeout, hostIP, query);
    }
}
