package com.pelbelor.xxxx.aphone.english.fragment.study.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/** The study's word-audio play times, shared by its word pages. */
public class WordSettingViewModel extends ViewModel {

    public final MutableLiveData<Integer> audioPlayTimes = new MutableLiveData<>();

    public void setAudioPlayTimes(int times) {
        audioPlayTimes.setValue(times);
    }
}
