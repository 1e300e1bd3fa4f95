package com.pelbelor.xxxx.aphone.poc;

import android.os.Build;

import java.util.Map;

import zhl.common.oauth.OauthApplicationLike;
import zhl.common.request.Request2;
import zhl.common.request.RequestConfig;
import zhl.common.request.RequestSender;

/**
 * Adds the app's identity to every request: app type, package, device model and the request code
 * (the server logs them; the user comes from the token).
 */
public class RequestInterceptor implements RequestSender.Interceptor {

    @Override
    public void intercept(Request2 request, Map<String, String> headers) {
        headers.put("App-Type", RequestConfig.getAppType());
        if (OauthApplicationLike.getOauthApplicationContext() != null) {
            headers.put("App-Package", OauthApplicationLike.getOauthApplicationContext().getPackageName());
        }
        headers.put("Device-Model", String.valueOf(Build.MODEL));
        headers.put("Request-Code", String.valueOf(request.getRequestCode()));
    }
}
