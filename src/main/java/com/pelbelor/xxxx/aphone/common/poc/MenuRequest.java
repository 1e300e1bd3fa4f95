package com.pelbelor.xxxx.aphone.common.poc;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;
import com.pelbelor.xxxx.aphone.qiaokao.entity.MenuInfo;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * The app's menu (top menus with their second menus) for an app version code (built directly by
 * MenuViewModel).
 */
public class MenuRequest extends BaseRequest {

    @Override
    public Request2 execute(Object... params) {
        return build((String) params[0]);
    }

    public Request2 build(String versionCode) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("version_code", versionCode);
        request.put("op_path", "menu.list.get");
        ReaderResult<List<MenuInfo>> response = new ReaderResult<>(new TypeToken<List<MenuInfo>>() {}.getType());
        return response.post(request);
    }
}
