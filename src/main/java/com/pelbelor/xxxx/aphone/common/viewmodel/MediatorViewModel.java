package com.pelbelor.xxxx.aphone.common.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelbelor.xxxx.aphone.common.entity.teach.SkipMediatorEntity;

/** Hands a catalogue model to open from the list to the screen's MediatorFragment, which opens it. */
public class MediatorViewModel extends ViewModel {

    public final MutableLiveData<SkipMediatorEntity> skipData = new MutableLiveData<>();

    public void skip(SkipMediatorEntity entity) {
        skipData.setValue(entity);
    }
}
