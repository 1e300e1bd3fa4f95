/*
 * Uploads a video. build attaches the File with RequestParams.putFile, adds the op_path and posts
 * it, reading the reply only as a plain Object.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.io.File;
import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 488: upload a video file.
 */
public class UploadVideoRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        // Expects a java.io.File, not a path String.
        return build((File) params[0]);
    }

    public Request2 build(File file) {
        HashMap<String, Object> request = new HashMap<>();
        RequestParams.putFile(request, file);
        request.put("op_path", "file.upload.video");
        ReaderResult<Object> response = new ReaderResult<>(Object.class);
        return response.post(request);
    }
}
