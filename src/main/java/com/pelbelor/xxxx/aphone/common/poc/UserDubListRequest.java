/*
 * Fetches one page of a pupil's dub records by uid and reads the reply as a list of
 * UserDubRecordEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.english.entity.dubbing.UserDubRecordEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 212: a page of a pupil's dubs.
 */
public class UserDubListRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        // The uid must be a Long and the page an Integer. Passing an Integer uid throws
        // ClassCastException.
        return build((Long) params[0], (Integer) params[1]);
    }

    public Request2 build(long uid, int page) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("uid", uid);
        request.put("page", page);
        // The page size is fixed at 10 and is not a parameter, so callers can choose only which
        // page to fetch.
        request.put("page_size", 10);
        request.put("op_path", "dubbing.user.getrecords");
        ReaderResult<List<UserDubRecordEntity>> response = new ReaderResult<>(new TypeToken<List<UserDubRecordEntity>>() {}.getType());
        return response.post(request);
    }
}
