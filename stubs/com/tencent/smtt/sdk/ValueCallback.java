// Stand-in for the Tencent X5 (TBS) SDK's com.tencent.smtt.sdk.ValueCallback.
package com.tencent.smtt.sdk;

/**
 * Receives a value later, e.g. the result of evaluateJavascript or the files a file chooser picked.
 */
public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
