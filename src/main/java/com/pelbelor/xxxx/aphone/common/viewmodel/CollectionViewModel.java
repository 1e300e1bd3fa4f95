/*
 * Sends an add or a cancel request and posts its outcome to the matching LiveData. The two flows
 * share no state, so an add and a cancel can be in flight at the same time with separate results.
 * A server answer with a false result is reported as ERROR with the server's message, in the same
 * shape as a network failure with its message.
 */
package com.pelbelor.xxxx.aphone.common.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelbelor.xxxx.aphone.common.entity.words.ReqCancelCollection;
import com.pelbelor.xxxx.aphone.common.entity.words.ReqCollection;
import com.pelbelor.xxxx.aphone.common.poc.AddCollectionRequest;
import com.pelbelor.xxxx.aphone.common.poc.CancelCollectionRequest;

import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestSender;

/**
 * Adds a resource (e.g. a word) to the user's collection, or takes collections out of it. Each
 * ends in addResult / cancelResult: SUCCESS (add: with the new collection_id) or ERROR with the
 * message.
 */
public class CollectionViewModel extends ViewModel {

    /** What adding answers: the id of the new collection. */
    public static class Added {
        /**
         * Filled from the add response when result.getT() is cast to Added.
         */
        public int collection_id;
    }

    public final MutableLiveData<Resource<Added>> addResult = new MutableLiveData<>();
    public final MutableLiveData<Resource<Object>> cancelResult = new MutableLiveData<>();

    public void addCollection(ReqCollection collection) {
        RequestSender.send(new AddCollectionRequest().build(collection), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, AbsResult result) {
                if (result.getR()) {
                    // The response data is cast to Added and posted as is; a null data field posts
                    // SUCCESS with null.
                    addResult.setValue(Resource.success((Added) result.getT()));
                } else {
                    addResult.setValue(Resource.<Added>error(result.getMsg(), null));
                }
            }

            @Override
            public void onFailure(Request2 request, String msg) {
                addResult.setValue(Resource.<Added>error(msg, null));
            }
        });
    }

    public void cancelCollection(ReqCancelCollection collection) {
        RequestSender.send(new CancelCollectionRequest().build(collection), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, AbsResult result) {
                if (result.getR()) {
                    // The cancel response's data is posted untyped as Object, because cancelResult
                    // is declared with Resource<Object>.
                    cancelResult.setValue(Resource.success(result.getT()));
                } else {
                    cancelResult.setValue(Resource.error(result.getMsg(), null));
                }
            }

            @Override
            public void onFailure(Request2 request, String msg) {
                // A network failure reaches the same LiveData as a refused request, so observers
                // need only check status and message.
                cancelResult.setValue(Resource.error(msg, null));
            }
        });
    }
}
