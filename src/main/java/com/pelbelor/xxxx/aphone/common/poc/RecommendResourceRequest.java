/*
 * Maps a subject id, category id, grade id and volume, in that param order, onto a recommendation
 * query read as one RecommendResourceEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.common.entity.RecommendResourceEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 680: the recommendations of a subject's audio category, of a grade and volume if given
 * (0: any).
 */
public class RecommendResourceRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("subject_id", params[0]);
        request.put("category_id", params[1]);
        // Grade and volume are always put, so callers with no grade or volume must still pass a
        // value for both.
        request.put("grade_id", params[2]);
        request.put("volume", params[3]);
        request.put("op_path", "audio.recommend.get");
        return new ReaderResult<>(RecommendResourceEntity.class).post(request);
    }
}
