package com.pelbelor.xxxx.aphone.common.poc;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.common.entity.AudioListEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.ArrayList;
import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 484: the playlist of a resource type and resource (a book, a topic series, a science
 * category), of a course if one is given.
 */
public class AudioListRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        return build((Integer) params[0], (Integer) params[1], (Integer) params[2]);
    }

    public Request2 build(int resourceType, int resourceId, int courseId) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("resource_type", resourceType);
        request.put("resource_id", resourceId);
        request.put("course_id", courseId);
        request.put("op_path", "audio.list.get");
        ReaderResult<ArrayList<AudioListEntity>> response = new ReaderResult<>(new TypeToken<ArrayList<AudioListEntity>>() {}.getType());
        return response.post(request);
    }
}
