package com.pelbelor.xxxx.aphone.common.poc;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.personal.entity.ChooseClassEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Request 755 (ClassSelectorDialog): the choices of one level of the class tree under the one
 * chosen above it. Levels: 0 province, 1 city, 2 area, 3 school, 4 grade, 5 class; level 0 has no
 * parent. Answers a list of ChooseClassEntity (id, name, code).
 */
public class ClassTreeRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        return build((Integer) params[0], (ChooseClassEntity) params[1]);
    }

    public Request2 build(int level, ChooseClassEntity parent) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("level", level);
        if (parent != null) {
            request.put("parent_id", parent.id);
            request.put("parent_code", parent.code);
        }
        request.put("op_path", "school.classtree.children");
        ReaderResult<List<ChooseClassEntity>> response = new ReaderResult<>(new TypeToken<List<ChooseClassEntity>>() {}.getType());
        return response.post(request);
    }
}
