// Stand-in for the iFlytek login SDK's com.iflytek.oauth.IUIListener.
package com.iflytek.oauth;

/**
 * Outcome of an iFlytek sign-in; message is the SDK's JSON answer or error text.
 */
public interface IUIListener {
    void onLoginComplete(String message);

    void onLoginFailed(String message);
}
