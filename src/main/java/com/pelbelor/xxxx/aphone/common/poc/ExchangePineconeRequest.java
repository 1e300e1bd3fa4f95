/*
 * Starts the pinecone exchange: execute ignores its arguments and posts a map holding only op_path
 * chinese.sentence.exchange through a ReaderResult typed with MathExchangePineconeEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.math.entity.MathExchangePineconeEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/** Request 660: turns the user's pinecones into coins; answers the pinecones left. */
public class ExchangePineconeRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("op_path", "chinese.sentence.exchange");
        return new ReaderResult<>(MathExchangePineconeEntity.class).post(request);
    }
}
