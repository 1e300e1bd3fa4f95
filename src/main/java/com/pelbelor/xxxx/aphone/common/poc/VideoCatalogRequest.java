/*
 * Fetches video catalogues of one type for a list of catalogue ids. The type and ids are sent with
 * the op_path, and the reply is read as a list of VideoEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;
import com.pelbelor.xxxx.aphone.summer.entity.VideoEntity;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 695: video catalogues of a type (the home's video tutorials: type 2) by catalogue ids.
 */
public class VideoCatalogRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        // The type must be an Integer. The ids must be a List, and any other collection throws
        // ClassCastException. The List is put into the map as it is, so its elements keep whatever
        // type the caller used.
        return build((Integer) params[0], (List<?>) params[1]);
    }

    public Request2 build(int type, List<?> ids) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("type", type);
        request.put("catalog_ids", ids);
        request.put("op_path", "video.catalog.getlist");
        ReaderResult<List<VideoEntity>> response = new ReaderResult<>(new TypeToken<List<VideoEntity>>() {}.getType());
        return response.post(request);
    }
}
