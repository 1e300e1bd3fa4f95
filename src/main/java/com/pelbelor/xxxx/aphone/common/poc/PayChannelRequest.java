/*
 * Sends only the op path, ignoring any params given to execute, and reads the answer as a List of
 * ChannelEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.ChannelEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 64: the payment channels of a membership.
 */
public class PayChannelRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("op_path", "pay.channel.getlist");
        // The anonymous TypeToken subclass carries the full List<ChannelEntity> type, which
        // ChannelEntity.class alone could not describe.
        ReaderResult<List<ChannelEntity>> response = new ReaderResult<>(new TypeToken<List<ChannelEntity>>() {}.getType());
        return response.post(request);
    }
}
