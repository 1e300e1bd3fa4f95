/*
 * Builds the english.homework.getcatalogresource request for one homework item in a catalog,
 * answered as a list of CourseResourceEntity.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.ArrayList;
import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/** Request 746: the homework resources of a catalog, with the pupil's score of each (-1 not done). */
public class CatalogHomeworkResourceRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        HashMap<String, Object> request = new HashMap<>();
        // The three params go uncast in the order homework id, catalog id, item type.
        request.put("homework_id", params[0]);
        request.put("catalog_id", params[1]);
        request.put("homework_item_type", params[2]);
        request.put("op_path", "english.homework.getcatalogresource");
        // A TypeToken keeps the element type, which a plain ArrayList.class would lose to erasure,
        // so each item can be read as a CourseResourceEntity.
        ReaderResult<ArrayList<CourseResourceEntity>> response = new ReaderResult<>(new TypeToken<ArrayList<CourseResourceEntity>>() {}.getType());
        return response.post(request);
    }
}
