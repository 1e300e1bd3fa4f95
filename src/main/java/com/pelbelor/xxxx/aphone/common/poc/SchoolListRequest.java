/*
 * Lists schools for an area search. execute copies every filter field of a ReqSchoolInfoEntity
 * into the request, adds a fixed page size and the op_path, and posts it with the answer typed as
 * a list. The caller drives paging through page_no, while the page size never comes from the
 * entity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.personal.entity.ChooseClassEntity;
import com.pelbelor.xxxx.aphone.personal.entity.ReqSchoolInfoEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 754 (ChooseSchoolActivity): one page (page_no from 0) of the schools of an area whose
 * name holds key_word. Answers a list of ChooseClassEntity.
 */
public class SchoolListRequest extends BaseRequest {
    /**
     * Each request asks for 20 rows, whatever the entity holds.
     */
    private static final int PAGE_SIZE = 20;

    @Override
    public Request2 execute(Object... params) {
        // params[0] must be a non-null ReqSchoolInfoEntity; its fields are copied as they are, and
        // HashMap accepts any nulls among them.
        ReqSchoolInfoEntity school = (ReqSchoolInfoEntity) params[0];
        HashMap<String, Object> request = new HashMap<>();
        request.put("province_name", school.province_name);
        request.put("city_name", school.city_name);
        request.put("area_name", school.area_name);
        request.put("key_word", school.key_word);
        request.put("branch_type", school.branch_type);
        request.put("subject_id", school.subject_id);
        request.put("page_no", school.page_no);
        request.put("page_size", PAGE_SIZE);
        request.put("op_path", "school.school.getlist");
        ReaderResult<List<ChooseClassEntity>> response = new ReaderResult<>(new TypeToken<List<ChooseClassEntity>>() {}.getType());
        return response.post(request);
    }
}
