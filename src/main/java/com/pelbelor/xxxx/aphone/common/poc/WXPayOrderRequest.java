package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.common.activity.recharge.RechargeUtil;
import com.pelbelor.xxxx.aphone.entity.WXPayEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 66: create a WeChat pay order.
 */
public class WXPayOrderRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        return build((RechargeUtil.RechargeReqParam) params[0]);
    }

    public Request2 build(RechargeUtil.RechargeReqParam param) {
        HashMap<String, Object> request = new HashMap<>();
        RequestParams.putEntity(request, param);
        request.put("op_path", "pay.wxpay.createorder");
        ReaderResult<WXPayEntity> response = new ReaderResult<>(WXPayEntity.class);
        return response.post(request);
    }
}
