/*
 * Maps five positional params onto a read-text result query and reads the answer as an ArrayList
 * of ReadTextEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.ReadTextEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.ArrayList;
import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/** Request 240: the pupil's result of reading or reciting a homework's lesson, with its sentences. */
public class ReadTextResultRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        // Callers pass homework id, lesson id, module id, homework item type and read times in
        // that order; fewer than five throws ArrayIndexOutOfBoundsException and values are sent
        // unconverted.
        request.put("homework_id", params[0]);
        request.put("lesson_id", params[1]);
        request.put("module_id", params[2]);
        request.put("homework_item_type", params[3]);
        request.put("read_times", params[4]);
        request.put("op_path", "english.readtext.getresult");
        ReaderResult<ArrayList<ReadTextEntity>> response = new ReaderResult<>(new TypeToken<ArrayList<ReadTextEntity>>() {}.getType());
        return response.post(request);
    }
}
