// Stand-in for the Baidu OCR Android SDK's com.baidu.ocr.sdk.model.AccessToken.
package com.baidu.ocr.sdk.model;

/**
 * The access token of the OCR service and how many seconds it lasts.
 */
public class AccessToken {
    private String accessToken;
    private int expiresIn;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    public int getExpiresIn() {
        return expiresIn;
    }
}
