package com.pelbelor.xxxx.aphone.qiaokao;

import com.pelbelor.xxxx.aphone.common.entity.AudioListEntity;
import com.pelbelor.xxxx.aphone.qiaokao.adapter.SMAdapter;

/** The science module's taps on the science page: an entry plays it, play all the first, more the list dialog. */
class AdapterItemListener implements SMAdapter.AudioListener {
    private final SMQualitySynchronizeFragment fragment;

    AdapterItemListener(SMQualitySynchronizeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAudioClick(AudioListEntity audioListEntity) {
        fragment.playAudioEntity(audioListEntity);
    }

    @Override
    public void onPlayAll() {
        fragment.playFirst();
    }

    @Override
    public void onMoreClick() {
        fragment.showAudioDialog();
    }
}
