package com.altemex.edu.oraleval.sdk.sep15;

/**
 * The speech-evaluation SDK.
 */
public interface IOralEvalSDK {
    /** Why an offline evaluation ended without a result. */
    enum OfflineSDKError {
        TIMEOUT
    }
}
