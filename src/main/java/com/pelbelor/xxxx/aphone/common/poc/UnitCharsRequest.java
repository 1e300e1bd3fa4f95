/*
 * Fetches a unit's characters. execute posts the catalog id with the op_path and reads the reply
 * as a list of StrokeOrderUnitCharEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.chinese.entity.StrokeOrderUnitCharEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/** Request 649: the characters of a unit (catalog id). */
public class UnitCharsRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        // params[0] is put in uncast, so it is sent as whatever type the caller passed. Only the
        // first argument is read.
        request.put("catalog_id", params[0]);
        request.put("op_path", "course.chinese.getunitchars");
        return new ReaderResult<List<StrokeOrderUnitCharEntity>>(new TypeToken<List<StrokeOrderUnitCharEntity>>() {}.getType()).post(request);
    }
}
