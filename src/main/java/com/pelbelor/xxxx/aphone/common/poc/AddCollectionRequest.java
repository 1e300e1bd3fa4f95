/*
 * Builds the user.collection.add request from a ReqCollection, answered as
 * CollectionViewModel.Added; execute only casts and hands on to build, which callers may use
 * directly.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.pelbelor.xxxx.aphone.common.entity.words.ReqCollection;
import com.pelbelor.xxxx.aphone.common.viewmodel.CollectionViewModel;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Add a resource to the user's collection; answers the new collection_id (built directly by
 * CollectionViewModel).
 */
public class AddCollectionRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        return build((ReqCollection) params[0]);
    }

    public Request2 build(ReqCollection collection) {
        HashMap<String, Object> request = new HashMap<>();
        RequestParams.putEntity(request, collection);
        // op_path is put after the entity's params, so it wins over any op_path key putEntity may
        // have added.
        request.put("op_path", "user.collection.add");
        ReaderResult<CollectionViewModel.Added> response = new ReaderResult<>(CollectionViewModel.Added.class);
        return response.post(request);
    }
}
