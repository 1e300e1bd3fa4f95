/*
 * Sends one ModuleListRequest built from the request's menu id and book id, and wraps each
 * returned ModuleInfo in an SMMultipleEntity, keeping the server's order. Every outcome sets
 * modules once with a new list, so observers cannot tell a failure from a menu that has no
 * modules.
 */
package com.pelbelor.xxxx.aphone.qiaokao.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelbelor.xxxx.aphone.common.poc.ModuleListRequest;
import com.pelbelor.xxxx.aphone.qiaokao.entity.SMMultipleEntity;
import com.pelbelor.xxxx.aphone.qiaokao.req.SMReq;

import java.util.ArrayList;
import java.util.List;

import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestSender;

/**
 * The modules of a second menu or a book: loadModules(req) posts them to modules (an empty list
 * when the request fails).
 */
public class SMViewModel extends ViewModel {

    public final MutableLiveData<List<SMMultipleEntity>> modules = new MutableLiveData<>();

    @SuppressWarnings("unchecked")
    public void loadModules(SMReq req) {
        RequestSender.send(new ModuleListRequest().build(req.menuId, req.bookId), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, AbsResult result) {
                List<SMMultipleEntity> list = new ArrayList<>();
                List<SMMultipleEntity.ModuleInfo> infos = (List<SMMultipleEntity.ModuleInfo>) result.getT();
                // A false flag or a null payload also ends in the empty list; setValue here needs
                // the callback to run on the main thread.
                if (result.getR() && infos != null) {
                    for (SMMultipleEntity.ModuleInfo info : infos) {
                        list.add(new SMMultipleEntity(info));
                    }
                }
                modules.setValue(list);
            }

            @Override
            public void onFailure(Request2 request, String msg) {
                modules.setValue(new ArrayList<>());
            }
        });
    }
}
