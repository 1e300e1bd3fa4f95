/*
 * Turns a raw request callback into a typed one. A successful result is checked, the optional
 * resource list is wrapped as an extra module and appended to a copy of the given modules, and the
 * abstract onSuccess or onFailure receives the outcome.
 */
package com.pelbelor.xxxx.aphone.common.activity.teach;

import com.pelbelor.xxxx.aphone.qiaokao.entity.SMMultipleEntity;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;

/**
 * The answer of a book's teaching resources (request 801) put after a page's modules: a non-empty
 * answer becomes module 33 (weight 1), and onSuccess gets the modules; nothing is told to a page
 * that is finishing.
 */
public abstract class PostCallback<T extends List<SMMultipleEntity>> implements RequestCallback {

    private final List<SMMultipleEntity> modules;
    private final BaseActivity activity;

    public PostCallback(List<SMMultipleEntity> modules, BaseActivity activity) {
        this.modules = modules;
        this.activity = activity;
    }

    public abstract void onSuccess(T data);

    public abstract void onFailure(String message);

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(Request2 request, AbsResult result) {
        // A finishing page gets neither callback, so subclasses need not check for it themselves.
        if (activity.isFinishing()) {
            return;
        }
        // A response whose flag is false counts as a failure even though the request itself
        // completed; its message goes to onFailure.
        if (!result.getR()) {
            onFailure(result.getMsg());
            return;
        }
        // Copied so the caller's list is never modified; null modules give an empty list, so with
        // no resources onSuccess gets an empty list, not null.
        List<SMMultipleEntity> list = modules != null ? new ArrayList<>(modules) : new ArrayList<>();
        // The payload is read as a raw list, and its elements are copied into the module as they
        // are.
        List resources = (List) result.getT();
        if (resources != null && !resources.isEmpty()) {
            SMMultipleEntity.ModuleInfo info = new SMMultipleEntity.ModuleInfo(33);
            info.weight = 1;
            info.teach_resource_list = new ArrayList<>(resources);
            list.add(new SMMultipleEntity(info));
        }
        onSuccess((T) list);
    }

    @Override
    public void onFailure(Request2 request, String msg) {
        if (!activity.isFinishing()) {
            onFailure(msg);
        }
    }
}
