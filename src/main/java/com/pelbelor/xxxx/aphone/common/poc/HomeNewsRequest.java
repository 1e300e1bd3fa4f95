/*
 * Fetches the home screen config: execute ignores its arguments, and build posts a map holding
 * only op_path home.news.getconfig through a ReaderResult of HomeNewsConfigEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.entity.HomeNewsConfigEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 485: the home screen's news config (homework, sign-in, activity).
 */
public class HomeNewsRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        return build();
    }

    public Request2 build() {
        HashMap<String, Object> request = new HashMap<>();
        request.put("op_path", "home.news.getconfig");
        ReaderResult<HomeNewsConfigEntity> response = new ReaderResult<>(HomeNewsConfigEntity.class);
        return response.post(request);
    }
}
