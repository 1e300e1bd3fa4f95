package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.common.entity.ReqWordSearch;
import com.pelbelor.xxxx.aphone.common.entity.words.RspEngWordInfo;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * An English word's details with the user's collection of it, found by search record id, query
 * or word id (built directly by EngWordDetailViewModel).
 */
public class WordDetailRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        return build((ReqWordSearch) params[0]);
    }

    public Request2 build(ReqWordSearch search) {
        HashMap<String, Object> request = new HashMap<>();
        RequestParams.putEntity(request, search);
        request.put("op_path", "word.search.detail");
        ReaderResult<RspEngWordInfo> response = new ReaderResult<>(RspEngWordInfo.class);
        return response.post(request);
    }
}
