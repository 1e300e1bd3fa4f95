package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.chinese.entity.RspChineseStudyLog;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 463: the user's last opened section of a Chinese catalogue column (type) for a grade and volume.
 */
public class ChineseStudyLogRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("type", params[0]);
        request.put("subject_id", params[1]);
        request.put("grade_id", params[2]);
        request.put("volume", params[3]);
        request.put("op_path", "course.chinese.getstudylog");
        return new ReaderResult<>(RspChineseStudyLog.class).post(request);
    }
}
