/*
 * Fetches a sentence module's ranked works. execute puts its two arguments, rank type then module
 * id, straight into the map and posts them, typing the answer as a list of
 * SentenceWorksInfoEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.chinese.entity.SentenceWorksInfoEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/** Request 902: the works of a rank tab (0 the week's, 1 the good ones) of a sentence module. */
public class SentenceRankRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        // The argument order is fixed: params[0] is the tab type and params[1] the module.
        request.put("type", params[0]);
        request.put("module_id", params[1]);
        request.put("op_path", "chinese.sentence.getrank");
        return new ReaderResult<List<SentenceWorksInfoEntity>>(new TypeToken<List<SentenceWorksInfoEntity>>() {}.getType()).post(request);
    }
}
