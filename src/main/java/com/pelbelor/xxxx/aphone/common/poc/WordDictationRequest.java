/*
 * Fetches a checkpoint's dictation words. execute puts three positional arguments, in the order
 * checkpoint id, study status and subject id, under their keys and posts them with the op_path.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.chinese.entity.RspDictationList;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/** Request 454: a checkpoint's words to write, with the answers given when it is done (study_status 2). */
public class WordDictationRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("customs_id", params[0]);
        request.put("study_status", params[1]);
        request.put("subject_id", params[2]);
        request.put("op_path", "chinese.word.getdictation");
        // The reply is a list, so the full List<RspDictationList> type is captured with a
        // TypeToken rather than a class literal.
        return new ReaderResult<List<RspDictationList>>(new TypeToken<List<RspDictationList>>() {}.getType()).post(request);
    }
}
