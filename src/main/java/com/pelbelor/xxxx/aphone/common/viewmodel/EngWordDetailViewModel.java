/*
 * Every search entry point delegates to load, so the three differ only in what the caller put in
 * the ReqWordSearch. load posts LOADING first, then either SUCCESS followed by the word on
 * wordInfo, or ERROR with a message.
 */
package com.pelbelor.xxxx.aphone.common.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelbelor.xxxx.aphone.common.entity.ReqWordSearch;
import com.pelbelor.xxxx.aphone.common.entity.words.RspEngWordInfo;
import com.pelbelor.xxxx.aphone.common.poc.WordDetailRequest;

import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestSender;

/**
 * Loads an English word's details (by a search record, a query or a word id) into wordInfo; the
 * request's state (LOADING, SUCCESS, ERROR with the message) goes to getStatus().
 */
public class EngWordDetailViewModel extends ViewModel {

    public final MutableLiveData<RspEngWordInfo> wordInfo = new MutableLiveData<>();
    private final MutableLiveData<Resource<String>> status = new MutableLiveData<>();

    public MutableLiveData<Resource<String>> getStatus() {
        return status;
    }

    public void searchByRecordId(ReqWordSearch search) {
        load(search);
    }

    public void searchByQuery(ReqWordSearch search) {
        load(search);
    }

    public void searchByWordId(ReqWordSearch search) {
        load(search);
    }

    private void load(ReqWordSearch search) {
        // LOADING is posted before sending, so observers can show progress until the callback
        // replaces it.
        status.setValue(Resource.<String>loading(null));
        RequestSender.send(new WordDetailRequest().build(search), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, AbsResult result) {
                // A successful answer without data still counts as an error. getR() true with a
                // null getT() yields the fixed not-found message, while getR() false yields the
                // server's message.
                if (result.getR() && result.getT() != null) {
                    // status is set before wordInfo, so a status observer sees SUCCESS before the
                    // word is posted.
                    status.setValue(Resource.<String>success(null));
                    wordInfo.setValue((RspEngWordInfo) result.getT());
                } else {
                    status.setValue(Resource.<String>error(result.getR() ? "没有找到这个单词" : result.getMsg(), null));
                }
            }

            @Override
            public void onFailure(Request2 request, String msg) {
                status.setValue(Resource.<String>error(msg, null));
            }
        });
    }
}
