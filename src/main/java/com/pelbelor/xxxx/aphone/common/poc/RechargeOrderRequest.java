package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.common.activity.recharge.RechargeUtil;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * The base of the payment order requests: the RechargeReqParam's fields are the params, posted to
 * the subclass's op and read into its payment entity.
 */
public abstract class RechargeOrderRequest<T> extends BaseRequest {
    private final String opPath;
    private final Class<T> resultType;

    protected RechargeOrderRequest(String opPath, Class<T> resultType) {
        this.opPath = opPath;
        this.resultType = resultType;
    }

    @Override
    public Request2 execute(Object... params) {
        return build((RechargeUtil.RechargeReqParam) params[0]);
    }

    public Request2 build(RechargeUtil.RechargeReqParam param) {
        HashMap<String, Object> request = new HashMap<>();
        RequestParams.putEntity(request, param);
        request.put("op_path", opPath);
        ReaderResult<T> response = new ReaderResult<>(resultType);
        return response.post(request);
    }
}
