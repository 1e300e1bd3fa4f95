// Stand-in for the handwriting cloud's HTTP helper com.hanvon.utils.HttpUtils (not to be had): it posts to
// the handwriting routes of the server stand-in on this machine.
package com.hanvon.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import zhl.common.request.RequestConfig;

/**
 * Posts a JSON body and answers the response's text. The cloud's address in the URL,
 * https://api.handwriting.example, is replaced by the setting "handwriting.server.url" (a system
 * property; by default the address of the server stand-in that the app's server setting names, RequestConfig).
 */
public class HttpUtils {
    public static final String SERVER_URL_PROPERTY = "handwriting.server.url";

    public static String postHttps(String url, String body) throws IOException {
        String server = System.getProperty(SERVER_URL_PROPERTY, RequestConfig.getBaseUrl());
        HttpURLConnection connection = (HttpURLConnection) new URL(url.replace("https://api.handwriting.example", server)).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                text.write(buffer, 0, n);
            }
            return text.toString("UTF-8");
        }
    }
}
