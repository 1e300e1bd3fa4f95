/*
 * Lists one user's sentence works. execute puts its first argument as uid and posts it, with a
 * TypeToken keeping the list's element type for the answer.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.chinese.entity.SentenceWorksInfoEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/** Request 903: the sentence works of a user (uid). */
public class SentenceUserWorksRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        // It is uncast, so the uid reaches the map in the caller's own numeric type.
        request.put("uid", params[0]);
        request.put("op_path", "chinese.sentence.getuserworks");
        return new ReaderResult<List<SentenceWorksInfoEntity>>(new TypeToken<List<SentenceWorksInfoEntity>>() {}.getType()).post(request);
    }
}
