package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.entity.ThreeIsBindEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 218: whether a third-party account (openid of an app) is bound; a bound one gets a login token.
 */
public class ThreeIsBindRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        return build((String) params[0], (String) params[1]);
    }

    public Request2 build(String openid, String appId) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("openid", openid);
        request.put("app_id", appId);
        request.put("op_path", "user.three.isbind");
        ReaderResult<ThreeIsBindEntity> response = new ReaderResult<>(ThreeIsBindEntity.class);
        return response.post(request);
    }
}
