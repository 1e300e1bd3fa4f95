package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/** Request 156: praises (op 1) or takes back the praise (2) of an entry (uid) of a lesson's week (type 3) or month (4) leaderboard. */
public class BillboardPraiseRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("uid", params[0]);
        request.put("op", params[1]);
        request.put("type", params[2]);
        request.put("lesson_id", params[3]);
        request.put("op_path", "spoken.billboard.praise");
        return new ReaderResult<>(Object.class).post(request);
    }
}
