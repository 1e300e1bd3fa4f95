package com.pelbelor.xxxx.aphone.qiaokao.util;

import android.app.Activity;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.dialog.EvaluateDialog;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonSentenceEntity;
import com.pelbelor.xxxx.aphone.qiaokao.singengine.CoreType;
import com.pelbelor.xxxx.aphone.qiaokao.singengine.SingEngine;
import com.pelbelor.xxxx.aphone.qiaokao.singengine.SingEngineFactory;
import com.pelbelor.xxxx.aphone.ui.ProgressWebView;

/**
 * Spoken scoring of a lesson sentence for the web page of an activity (its ProgressWebView with
 * id web_view): startRecord records the user reading english_text, stopRecord ends it and the
 * score goes to the page (see SingEngine).
 */
public class OralRecordController {
    private final Activity activity;
    private SingEngine engine;

    public OralRecordController(Activity activity) {
        this.activity = activity;
    }

    public void startRecord(LessonSentenceEntity sentence) {
        stopRecord();
        ProgressWebView webView = activity.findViewById(R.id.web_view);
        if (webView == null || sentence == null) {
            return;
        }
        EvaluateDialog dialog = new EvaluateDialog(webView);
        engine = SingEngineFactory.create(dialog, CoreType.SCORE_EN_PRED, webView);
        dialog.setOnCloseClickListener(v -> stopRecord());
        engine.start(sentence.english_text);
    }

    public void stopRecord() {
        if (engine != null) {
            engine.stop();
            engine = null;
        }
    }
}
