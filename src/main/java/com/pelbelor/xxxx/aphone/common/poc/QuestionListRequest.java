package com.pelbelor.xxxx.aphone.common.poc;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.english.entity.question.QInfoEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * The questions of a guid list (QuestionPageActivity), each telling whether it is in the user's
 * wrong-question book. Sent by its builder: no request code of the app names it.
 */
public class QuestionListRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("question_guid_list", params[0]);
        request.put("op_path", "question.info.getlist");
        return new ReaderResult<List<QInfoEntity>>(new TypeToken<List<QInfoEntity>>() {}.getType()).post(request);
    }
}
