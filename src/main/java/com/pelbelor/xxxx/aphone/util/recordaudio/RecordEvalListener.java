package com.pelbelor.xxxx.aphone.util.recordaudio;

/** What RecordAudioHelper tells its screen, from the touch of the record button to the evaluated, uploaded recording. */
public interface RecordEvalListener {
    /** The record button was touched (before recording). */
    void onTouchEvent();

    /** Recording may start: the screen calls startEval. */
    void onStartInvokeEvent();

    /** The evaluation is recording. */
    void onStartCallbackEvent();

    /** Recording ended after duration ms; the evaluation follows. */
    void onStopRecordEvent(int duration);

    /** Recording was stopped without an evaluation. */
    void onCancelRecordEvent(int duration);

    /** The evaluation's json and the uploaded recording's url, for the tag given to startEval. */
    void onEvalSuccessEvent(String jsonStr, String audioUrl, Object tag);

    /** The evaluated recording could not be uploaded. */
    void onEvalInfoErrorEvent(Object tag);

    /** The evaluation failed: -1001 when the microphone can't record. */
    void onSDKEvalErrorEvent(int errorCode);

    /** The shown result has gone. */
    void onSuccessDismissEvent();
}
