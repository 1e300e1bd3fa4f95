/*
 * Uploads the user's avatar. build spreads the fields of a SendUploadAvatarEntity over the request
 * map with RequestParams.putEntity, adds the op_path and posts it, reading the reply as an
 * UploadAvatarEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.entity.SendUploadAvatarEntity;
import com.pelbelor.xxxx.aphone.entity.UploadAvatarEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 23: upload the user's avatar (base64 image).
 */
public class UploadAvatarRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        return build((SendUploadAvatarEntity) params[0]);
    }

    public Request2 build(SendUploadAvatarEntity avatar) {
        HashMap<String, Object> request = new HashMap<>();
        // The image travels as entity fields, not through RequestParams.putFile as in the file and
        // video uploads.
        RequestParams.putEntity(request, avatar);
        request.put("op_path", "file.upload.avatar");
        ReaderResult<UploadAvatarEntity> response = new ReaderResult<>(UploadAvatarEntity.class);
        return response.post(request);
    }
}
