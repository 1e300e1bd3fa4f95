package com.pelbelor.xxxx.aphone.util.recordaudio;

import android.app.Activity;

import com.pelbelor.xxxx.aphone.qiaokao.singengine.SingEngine;

/**
 * A web page's spoken-English recording: recognition (startRecognize) or scoring of the oral text
 * (startEvaluate), through a speech engine. stopEvaluate ends the recording and has it judged;
 * stopRecord ends it without a result.
 */
public class OralRecorder {
    private final Activity activity;
    private final SingEngine engine;
    private String oralText;

    public OralRecorder(Activity activity, SingEngine engine) {
        this(activity, null, engine);
    }

    public OralRecorder(Activity activity, String oralText, SingEngine engine) {
        this.activity = activity;
        this.oralText = oralText;
        this.engine = engine;
    }

    public void setOralText(String oralText) {
        this.oralText = oralText;
    }

    public void startRecognize() {
        engine.start(null);
    }

    public void startEvaluate() {
        engine.start(oralText);
    }

    public void stopEvaluate() {
        engine.stop();
    }

    public void stopRecord() {
        engine.cancel();
    }

    public void release() {
        engine.release();
    }
}
