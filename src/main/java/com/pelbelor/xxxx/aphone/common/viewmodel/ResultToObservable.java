/*
 * Turns a request result into an Observable. A result whose getR() is true is emitted as a single
 * onNext item; otherwise the stream fails with a Throwable carrying getMsg(). The
 * Function-to-ObservableSource shape fits flatMap, so failed results reach subscribers on their
 * error path rather than as items.
 */
package com.pelbelor.xxxx.aphone.common.viewmodel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import zhl.common.request.AbsResult;

class ResultToObservable implements Function<AbsResult, ObservableSource<AbsResult>>
{
    @Override
    public ObservableSource<AbsResult> apply(final AbsResult result) throws Exception
    {

        if(result.getR())
        {
            return Observable.create(new ObservableOnSubscribe<AbsResult>() {
                @Override
                public void subscribe(ObservableEmitter<AbsResult> emitter) throws Exception {
                    emitter.onNext(result);
                }
            });
        }
        else
        {
            return Observable.create(new ObservableOnSubscribe<AbsResult>() {
                @Override
                public void subscribe(ObservableEmitter<AbsResult> emitter) throws Exception
                {
                    // The result's message becomes the error text, so a null message gives a
                    // Throwable with no message.
                    emitter.onError(new Throwable(result.getMsg()));
                }
            });
        }
    }
}
