package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.chinese.entity.SentenceModuleEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/** Request 901: a sentence module (module_id) with the user's pinecones, its coin ratio, introduction and questions. */
public class SentenceModuleRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("module_id", params[0]);
        request.put("op_path", "chinese.sentence.getmodule");
        return new ReaderResult<>(SentenceModuleEntity.class).post(request);
    }
}
