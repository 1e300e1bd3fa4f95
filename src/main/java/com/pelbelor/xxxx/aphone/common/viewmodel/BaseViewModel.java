package com.pelbelor.xxxx.aphone.common.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.Observable;

import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestSender;

/**
 * A view model sending requests as streams (answered on the main thread; a false result becomes
 * an error carrying the server's message) and telling its page of errors through loadingLiveData.
 */
public class BaseViewModel extends ViewModel {

    public final MutableLiveData<Resource<String>> loadingLiveData = new MutableLiveData<>();

    public Observable<AbsResult> toObservable(Request2 request) {
        return Observable.<AbsResult>create(emitter -> RequestSender.send(request, new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, AbsResult result) {
                emitter.onNext(result);
                emitter.onComplete();
            }

            @Override
            public void onFailure(Request2 request, String msg) {
                emitter.onError(new Throwable(msg));
            }
        })).flatMap(new ResultToObservable());
    }

    public void showError(String message) {
        loadingLiveData.setValue(Resource.<String>error(message, null));
    }
}
