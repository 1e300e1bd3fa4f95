/*
 * Lists a homework's items: execute puts params[0] uncast as homework_id, adds op_path
 * homework.homework.getitemlist and posts through a ReaderResult typed with a TypeToken for an
 * ArrayList of HomeworkItemCommonEntity, so the element type survives erasure.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.common.entity.HomeworkItemCommonEntity;

import java.util.ArrayList;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/** Request 245: the items of a homework (homework_id). */
public class HomeworkItemListRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("homework_id", params[0]);
        request.put("op_path", "homework.homework.getitemlist");
        ReaderResult<ArrayList<HomeworkItemCommonEntity>> response = new ReaderResult<>(new TypeToken<ArrayList<HomeworkItemCommonEntity>>() {}.getType());
        return response.post(request);
    }
}
