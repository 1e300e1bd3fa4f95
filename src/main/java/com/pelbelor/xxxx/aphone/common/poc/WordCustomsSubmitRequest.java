/*
 * Submits a checkpoint's result. execute puts the checkpoint id, score, dictation list and subject
 * id from its four positional arguments into the map and posts them with the op_path.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/** Request 455: a checkpoint's answers (dictation_list) and its score in percent. */
public class WordCustomsSubmitRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("customs_id", params[0]);
        request.put("score", params[1]);
        // The dictation list is put in as the caller's own object, with no cast or copy.
        request.put("dictation_list", params[2]);
        request.put("subject_id", params[3]);
        request.put("op_path", "chinese.word.submit");
        return new ReaderResult<>(Object.class).post(request);
    }
}
