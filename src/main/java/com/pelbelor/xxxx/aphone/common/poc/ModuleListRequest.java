/*
 * Builds the module-list query from a menu id and a book id, both always sent; execute unboxes two
 * Integers and delegates to build.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;
import com.pelbelor.xxxx.aphone.qiaokao.entity.SMMultipleEntity;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * The modules of a second menu or of a book (built directly by SMViewModel).
 */
public class ModuleListRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        // Both params must be Integer and non-null; unboxing null throws NullPointerException.
        return build((Integer) params[0], (Integer) params[1]);
    }

    public Request2 build(int menuId, int bookId) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("menu_id", menuId);
        request.put("book_id", bookId);
        request.put("op_path", "menu.module.getlist");
        // The TypeToken keeps the List's element type, which a plain class literal would lose to
        // erasure.
        ReaderResult<List<SMMultipleEntity.ModuleInfo>> response = new ReaderResult<>(new TypeToken<List<SMMultipleEntity.ModuleInfo>>() {}.getType());
        return response.post(request);
    }
}
