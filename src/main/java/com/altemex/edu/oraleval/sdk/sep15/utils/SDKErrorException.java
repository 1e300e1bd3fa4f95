/*
 * Makes an SDKError throwable, using its text as the message and its exception as the cause.
 */
package com.altemex.edu.oraleval.sdk.sep15.utils;

import com.altemex.edu.oraleval.sdk.sep15.SDKError;

/**
 * Throws an {@link SDKError}.
 */
public class SDKErrorException extends Exception {
    public final SDKError error;

    public SDKErrorException(SDKError error) {
        super(error.toString(), error.exp);
        this.error = error;
    }
}
