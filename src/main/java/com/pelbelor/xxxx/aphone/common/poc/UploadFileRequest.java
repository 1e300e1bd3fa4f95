/*
 * Uploads a file. build puts the entity's file_type, attaches the file found at its path, adds the
 * op_path and posts the map, reading the reply as an UploadRespEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.common.entity.ReqUploadFile;
import com.pelbelor.xxxx.aphone.english.entity.dubbing.UploadRespEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Upload a file (e.g. a cropped picture); answers its url and id (built directly by
 * UploadViewModel).
 */
public class UploadFileRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        return build((ReqUploadFile) params[0]);
    }

    public Request2 build(ReqUploadFile file) {
        HashMap<String, Object> request = new HashMap<>();
        // file_type is read from the entity directly, while the file itself goes in through
        // RequestParams.putFile by its path. A null entity throws NullPointerException here,
        // before anything is posted.
        request.put("file_type", file.file_type);
        RequestParams.putFile(request, file.filePath);
        request.put("op_path", "file.upload.file");
        ReaderResult<UploadRespEntity> response = new ReaderResult<>(UploadRespEntity.class);
        return response.post(request);
    }
}
