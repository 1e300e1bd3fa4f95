package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 464: logs the section (resource_id) the user opened in a Chinese catalogue column (type); request 463
 * answers it afterwards.
 */
public class ChineseStudyLogAddRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("type", params[0]);
        request.put("subject_id", params[1]);
        request.put("resource_id", params[2]);
        request.put("grade_id", params[3]);
        request.put("volume", params[4]);
        request.put("op_path", "course.chinese.addstudylog");
        return new ReaderResult<>().post(request);
    }
}
