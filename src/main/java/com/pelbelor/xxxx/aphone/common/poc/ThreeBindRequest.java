/*
 * Binds a third-party account. build copies the fields of a ThreeLoginEntity into the request map
 * with RequestParams.putEntity, adds the op_path and posts it, reading the reply as a
 * ThreeIsBindEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.common.entity.ThreeLoginEntity;
import com.pelbelor.xxxx.aphone.entity.ThreeIsBindEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 219: bind a third-party account to a verified phone (and set its password).
 */
public class ThreeBindRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        return build((ThreeLoginEntity) params[0]);
    }

    public Request2 build(ThreeLoginEntity three) {
        HashMap<String, Object> request = new HashMap<>();
        RequestParams.putEntity(request, three);
        // op_path is put after putEntity, so it replaces any op_path key the entity might have
        // added.
        request.put("op_path", "user.three.bind");
        ReaderResult<ThreeIsBindEntity> response = new ReaderResult<>(ThreeIsBindEntity.class);
        return response.post(request);
    }
}
