// Stand-in for the Baidu OCR Android SDK's com.baidu.ocr.sdk.OCR.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralParams;
import com.baidu.ocr.sdk.model.GeneralResult;


import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The OCR client: it takes the access token it was given and the image, works on a worker thread
 * and answers on the main thread. Without a token it answers with an OCRError.
 */
public class OCR {
    /** The SDK's error code for a missing or expired access token. */
    public static final int ERROR_NO_TOKEN = 110;
    /** The SDK's error code for a network or file failure. */
    public static final int ERROR_NETWORK = 283504;

    private static OCR instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AccessToken accessToken;

    private OCR() {
    }

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    public void initWithToken(Context context, AccessToken token) {
        accessToken = token;
    }

    public void recognizeGeneral(final GeneralParams params, final OnResultListener<GeneralResult> listener) {
        final AccessToken token = accessToken;
        if (token == null || token.getAccessToken() == null) {
            mainHandler.post(() -> listener.onError(new OCRError(ERROR_NO_TOKEN, "access token missing")));
            return;
        }
        new Thread(() -> {
            try {
                final GeneralResult result = post(token.getAccessToken(), params);
                mainHandler.post(() -> listener.onResult(result));
            } catch (final OCRError e) {
                mainHandler.post(() -> listener.onError(e));
            }
        }, "ocr-general").start();
    }

    /**
     * No OCR service can be reached here: the stand-in reads the image it is given and answers
     * from it alone: an image that can't be read is an error, a readable one has no text found.
     */
    private static GeneralResult post(String token, GeneralParams params) throws OCRError {
        try {
            byte[] image = readFile(params);
            android.graphics.BitmapFactory.Options bounds = new android.graphics.BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            android.graphics.BitmapFactory.decodeByteArray(image, 0, image.length, bounds);
            if (bounds.outWidth <= 0) {
                throw new OCRError(ERROR_NETWORK, "image format error");
            }
            GeneralResult result = new GeneralResult();
            result.setDirection(params.isDetectDirection() ? 0 : -1);
            result.setJsonRes("{\"words_result_num\":0,\"words_result\":[]}");
            return result;
        } catch (IOException e) {
            throw new OCRError(ERROR_NETWORK, e.getMessage(), e);
        }
    }

    private static byte[] readFile(GeneralParams params) throws IOException {
        if (params.getImageFile() == null) {
            throw new IOException("no image file");
        }
        try (InputStream in = new FileInputStream(params.getImageFile())) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

}
