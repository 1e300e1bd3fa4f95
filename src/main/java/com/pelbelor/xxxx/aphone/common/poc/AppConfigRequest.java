/*
 * Builds the config.app.getconfig request from a key and a tag, answered as a SpokenConfigEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.english.entity.spoken.SpokenConfigEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 256: a config value of the app by its tag.
 */
public class AppConfigRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        // params[0] is the key and params[1] the tag; swapping them sends each under the other's
        // name, and a non-String throws ClassCastException.
        return build((String) params[0], (String) params[1]);
    }

    public Request2 build(String key, String tag) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("key", key);
        request.put("tag", tag);
        request.put("op_path", "config.app.getconfig");
        ReaderResult<SpokenConfigEntity> response = new ReaderResult<>(SpokenConfigEntity.class);
        return response.post(request);
    }
}
