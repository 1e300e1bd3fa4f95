package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * The version of the app's menu on the server (built directly by MenuViewModel).
 */
public class MenuVersionRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        return build();
    }

    public Request2 build() {
        HashMap<String, Object> request = new HashMap<>();
        request.put("op_path", "menu.version.get");
        ReaderResult<Integer> response = new ReaderResult<>(Integer.class);
        return response.post(request);
    }
}
