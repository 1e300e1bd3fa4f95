package com.pelbelor.xxxx.aphone.qiaokao.singengine;

import com.pelbelor.xxxx.aphone.dialog.EvaluateDialog;
import com.pelbelor.xxxx.aphone.ui.ProgressWebView;

/**
 * Makes a speech engine that shows its recording on dialog and reports its result to webView.
 */
public class SingEngineFactory {

    public static SingEngine create(EvaluateDialog dialog, CoreType coreType, ProgressWebView webView) {
        return new SingEngine(dialog, coreType, webView);
    }
}
