/*
 * Sends a product id and a pay type, in that param order, and reads the answer as a
 * PurchaseMemberResult.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.entity.PurchaseMemberResult;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 69: buy a membership product with the balance (pay type 5).
 */
public class PurchaseMemberRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("product_id", params[0]);
        // Nothing here sets or checks pay_type; a balance purchase relies on the caller passing 5.
        request.put("pay_type", params[1]);
        request.put("op_path", "pay.member.purchase");
        ReaderResult<PurchaseMemberResult> response = new ReaderResult<>(PurchaseMemberResult.class);
        return response.post(request);
    }
}
