package com.pelbelor.xxxx.aphone.common.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * The results of the user's notebook actions that a page observes: a done delete, or an error
 * with its message.
 */
public class MyNotebookViewModel extends ViewModel {

    private final MutableLiveData<Object> deleteResult = new MutableLiveData<>();
    private final MutableLiveData<Resource<String>> errorResult = new MutableLiveData<>();

    public MutableLiveData<Object> getDeleteResult() {
        return deleteResult;
    }

    public MutableLiveData<Resource<String>> getErrorResult() {
        return errorResult;
    }
}
