/*
 * Sends the device check: execute ignores its arguments and calls build, whose map holds only
 * op_path user.device.verify, posted through a ReaderResult of VerificationEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.entity.VerificationEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 28: check that the user's devices are within the limit (result 1 ok, 0 over).
 */
public class DeviceVerifyRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        // Any arguments passed in are dropped; the call takes no input from the caller.
        return build();
    }

    public Request2 build() {
        HashMap<String, Object> request = new HashMap<>();
        request.put("op_path", "user.device.verify");
        ReaderResult<VerificationEntity> response = new ReaderResult<>(VerificationEntity.class);
        return response.post(request);
    }
}
