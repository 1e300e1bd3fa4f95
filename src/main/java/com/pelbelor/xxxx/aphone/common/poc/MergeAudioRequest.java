package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.chinese.entity.FixAudioEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/** Request 523: joins the uploaded recordings (their urls, in order) into one file; answers its url. */
public class MergeAudioRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("audio_urls", params[0]);
        request.put("subject_id", params[1]);
        request.put("op_path", "file.audio.merge");
        return new ReaderResult<>(FixAudioEntity.class).post(request);
    }
}
