/*
 * Fetches one page of favourite videos: execute casts four Integer arguments in the order subject,
 * resource, page index and page size and passes them to build, which puts them under the server
 * keys and posts with op_path homework.favorite.getvideos.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.RspAssignmentCollectVideoEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 620: a page of the user's favourite videos of a homework resource.
 */
public class CollectVideoListRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        // Each argument is unboxed to int, so a null or non-Integer argument fails here with
        // NullPointerException or ClassCastException before any map is built.
        return build((Integer) params[0], (Integer) params[1], (Integer) params[2], (Integer) params[3]);
    }

    public Request2 build(int subjectId, int resId, int pageIndex, int pageSize) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("subject_id", subjectId);
        request.put("learning_res_id", resId);
        request.put("page_index", pageIndex);
        request.put("page_size", pageSize);
        request.put("op_path", "homework.favorite.getvideos");
        // The anonymous TypeToken subclass keeps List<RspAssignmentCollectVideoEntity> at run
        // time, which a plain Class object cannot express because of erasure.
        ReaderResult<List<RspAssignmentCollectVideoEntity>> response = new ReaderResult<>(new TypeToken<List<RspAssignmentCollectVideoEntity>>() {}.getType());
        return response.post(request);
    }
}
