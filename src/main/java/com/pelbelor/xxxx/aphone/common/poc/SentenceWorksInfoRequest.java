/*
 * Fetches one sentence work by id. execute posts its first argument as works_id and types the
 * answer as a single SentenceWorksInfoEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.chinese.entity.SentenceWorksInfoEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/** Request 496: one sentence work (its id) with its praises and latest praisers. */
public class SentenceWorksInfoRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        // params must hold at least one element, or indexing throws
        // ArrayIndexOutOfBoundsException.
        request.put("works_id", params[0]);
        request.put("op_path", "chinese.sentence.getworksinfo");
        return new ReaderResult<>(SentenceWorksInfoEntity.class).post(request);
    }
}
