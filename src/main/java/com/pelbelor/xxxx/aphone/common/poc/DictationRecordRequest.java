/*
 * Records a finished dictation: execute copies six positional arguments uncast into the map in
 * order, adds op_path dictation.study.record and posts with a ReaderResult typed Object.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/** Request 719: the study record of a finished dictation (catalog, where from, subject, style). */
public class DictationRecordRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        // At least six arguments are required; fewer throws ArrayIndexOutOfBoundsException, and
        // any extra ones are ignored.
        request.put("catalog_id", params[0]);
        request.put("catalog_name", params[1]);
        request.put("key_from", params[2]);
        request.put("subject_id", params[3]);
        request.put("study_style", params[4]);
        request.put("homework_id", params[5]);
        request.put("op_path", "dictation.study.record");
        return new ReaderResult<>(Object.class).post(request);
    }
}
