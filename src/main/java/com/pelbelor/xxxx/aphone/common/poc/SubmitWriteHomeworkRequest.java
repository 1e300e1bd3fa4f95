/*
 * Hands in a word-writing homework item the same way as SubmitPicHomeworkRequest, differing only
 * in the op_path. putEntity fills the map from the first argument, and the answer is typed as
 * HomeworkSubmitResultEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.math.entity.HomeworkSubmitResultEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/** Request 676: hands in a word-writing homework item (CNHomeworkSubmitEntity with the written words' answers). */
public class SubmitWriteHomeworkRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        RequestParams.putEntity(request, params[0]);
        request.put("op_path", "homework.write.submit");
        return new ReaderResult<>(HomeworkSubmitResultEntity.class).post(request);
    }
}
