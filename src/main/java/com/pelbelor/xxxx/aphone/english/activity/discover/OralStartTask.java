/*
 * A Runnable that, when run, starts recording and scoring one sentence through the activity's
 * qkRecordController.
 */
package com.pelbelor.xxxx.aphone.english.activity.discover;

import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonSentenceEntity;

/**
 * Run once the microphone is granted: starts the spoken scoring of the sentence.
 */
class OralStartTask implements Runnable {
    private final CommonWebViewActivity activity;
    private final LessonSentenceEntity sentence;

    OralStartTask(CommonWebViewActivity activity, LessonSentenceEntity sentence) {
        this.activity = activity;
        this.sentence = sentence;
    }

    @Override
    public void run() {
        // Nothing happens if the controller is gone or the activity is finishing, so a run that
        // comes after the screen closes starts no recording.
        if (activity.qkRecordController != null && !activity.isFinishing()) {
            activity.qkRecordController.startRecord(sentence);
        }
    }
}
