package com.pelbelor.xxxx.aphone.ui;

import com.pelbelor.xxxx.aphone.entity.EmotionEntity;

/** Told which cell of the emotion panel was tapped. */
public interface EmotionSelectListener {
    void onEmotionSelected(EmotionEntity entity);
}
