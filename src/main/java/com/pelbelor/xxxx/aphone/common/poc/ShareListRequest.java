/*
 * Fetches share contents for one share type. execute casts its argument to Integer, and build
 * posts it as share_type, typing the answer as a list of SocializeShareEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.common.entity.SocializeShareEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 27: the share contents of a share type.
 */
public class ShareListRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        // A null params[0] throws NullPointerException when it is unboxed into build's int.
        return build((Integer) params[0]);
    }

    public Request2 build(int shareType) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("share_type", shareType);
        request.put("op_path", "share.social.getlist");
        ReaderResult<List<SocializeShareEntity>> response = new ReaderResult<>(new TypeToken<List<SocializeShareEntity>>() {}.getType());
        return response.post(request);
    }
}
