/*
 * Builds the app.version.getlatest request, which carries only the op path and reads the answer as
 * an ApkVersionInfoEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.entity.ApkVersionInfoEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 24: the latest version of the app.
 */
public class ApkVersionRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        // execute ignores its params, so any number of them, none included, gives the same
        // request.
        HashMap<String, Object> request = new HashMap<>();
        request.put("op_path", "app.version.getlatest");
        ReaderResult<ApkVersionInfoEntity> response = new ReaderResult<>(ApkVersionInfoEntity.class);
        return response.post(request);
    }
}
