/*
 * Asks the coin of one newbie task type, read as a NewBieTaskEntity; execute unboxes its first
 * param and calls build, which takes the int directly.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.poc.ReaderResult;
import com.pelbelor.xxxx.aphone.summer.entity.NewBieTaskEntity;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 733: the newbie task coin of a task type.
 */
public class NewbieTaskRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        // Needs a non-null Integer; null fails on unboxing with NullPointerException.
        return build((Integer) params[0]);
    }

    public Request2 build(int type) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("type", type);
        request.put("op_path", "task.newbie.getcoin");
        ReaderResult<NewBieTaskEntity> response = new ReaderResult<>(NewBieTaskEntity.class);
        return response.post(request);
    }
}
