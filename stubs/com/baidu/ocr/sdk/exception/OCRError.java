// Stand-in for the Baidu OCR Android SDK's com.baidu.ocr.sdk.exception.OCRError.
package com.baidu.ocr.sdk.exception;

/**
 * A failed OCR call: the service's error code and message, or a network error.
 */
public class OCRError extends Exception {
    private final int errorCode;

    public OCRError(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public OCRError(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
