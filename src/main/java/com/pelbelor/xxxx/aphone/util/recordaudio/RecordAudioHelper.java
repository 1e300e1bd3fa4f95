/*
 * Drives one record button through tap, permission, recording, evaluation and upload. A tap either
 * ends a running recording, or, once the microphone is allowed, shows the pressed icon and asks
 * the screen through onStartInvokeEvent to call startEval. startEval starts the evaluator and may
 * arm a time limit. A second tap or the limit stops the evaluator, whose result is uploaded and
 * reported with the tag saved by startEval; stopRecord cancels without a result. The listener must
 * be set before the first tap, since every step calls it without a null check.
 */
package com.pelbelor.xxxx.aphone.util.recordaudio;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pelbelor.oraleval.OralEvaluator;
import com.pelbelor.xxxx.aphone.common.entity.ReqUploadFile;
import com.pelbelor.xxxx.aphone.common.poc.UploadFileRequest;
import com.pelbelor.xxxx.aphone.english.entity.dubbing.UploadRespEntity;

import java.io.File;

import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestSender;

/**
 * A record button: a tap (with the microphone allowed) records for at most the set duration, a second tap stops;
 * the speech evaluation scores the recording, which is then uploaded, and the listener hears each step.
 */
public class RecordAudioHelper {
    private static final int PERMISSION_CODE = 701;

    private final Activity activity;
    private final ImageView view;
    private final OralEvaluator evaluator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance, so removeCallbacks can find and drop the pending time limit.
     */
    private final Runnable timeUp = this::finishRecording;
    private RecordEvalListener listener;
    private int normalIcon;
    private int pressedIcon;
    private int duration;
    private long startedAt;
    private Object tag;

    public RecordAudioHelper(Activity activity, ImageView view) {
        this.activity = activity;
        this.view = view;
        evaluator = new OralEvaluator(activity.getCacheDir());
        view.setOnClickListener(v -> {
            // A tap while recording acts as the stop button.
            if (evaluator.isRecording()) {
                finishRecording();
                return;
            }
            listener.onTouchEvent();
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                begin();
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, PERMISSION_CODE);
            }
        });
    }

    public void setNormalIcon(int resId) {
        normalIcon = resId;
        view.setImageResource(resId);
    }

    public void setPressedIcon(int resId) {
        pressedIcon = resId;
    }

    public void setRecordEvalListener(RecordEvalListener listener) {
        this.listener = listener;
    }

    /** The longest recording, in ms. */
    public void setRecordDuration(int duration) {
        this.duration = duration;
    }

    public void setScore(int score) {
        view.setContentDescription(String.valueOf(score));
    }

    /**
     * The activity must forward its permission result here. Only the first grant is checked
     * because one permission is asked for, and a grant starts the flow straight away.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            begin();
        }
    }

    private void begin() {
        view.setImageResource(pressedIcon);
        listener.onStartInvokeEvent();
    }

    /** Records the text's reading (tag comes back with the result); coefficient and coreType are the SDK's and unused here. */
    public void startEval(Object tag, String text, float coefficient, int spanMs, String coreType) {
        this.tag = tag;
        // Start time for the durations reported on stop or cancel; uptimeMillis is not affected by
        // wall-clock changes.
        startedAt = SystemClock.uptimeMillis();
        evaluator.start(text, new OralEvaluator.Listener() {
            @Override
            public void onResult(String json, String audioPath) {
                upload(json, audioPath);
            }

            @Override
            public void onError(String message) {
                view.setImageResource(normalIcon);
                listener.onSDKEvalErrorEvent(-1001);
            }
        });
        listener.onStartCallbackEvent();
        // A positive spanMs wins, else the set duration. With spanMs 0 and duration 15000
        // recording stops after 15 s; with both 0 it stays open until the next tap.
        int limit = spanMs > 0 ? spanMs : duration;
        if (limit > 0) {
            handler.postDelayed(timeUp, limit);
        }
    }

    /** Records the text's reading until the button is tapped again; params are the SDK's evaluation params, unused here. */
    public void startEval(Object tag, String text, float coefficient, String params, String coreType) {
        startEval(tag, text, coefficient, 0, coreType);
    }

    private void finishRecording() {
        // The limit is dropped first, so a tap just before it fires does not lead to a second
        // stop.
        handler.removeCallbacks(timeUp);
        if (evaluator.isRecording()) {
            evaluator.stop();
            view.setImageResource(normalIcon);
            listener.onStopRecordEvent((int) (SystemClock.uptimeMillis() - startedAt));
        }
    }

    private void upload(String json, String audioPath) {
        // The tag is captured now because a new startEval may overwrite the field before the
        // upload answers.
        final Object evalTag = tag;
        ReqUploadFile file = new ReqUploadFile();
        file.filePath = new File(audioPath);
        file.file_type = "wav";
        RequestSender.send(new UploadFileRequest().build(file), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, AbsResult result) {
                // Only a successful result is cast to the upload entity; a missing entity or url
                // is reported as an upload error.
                UploadRespEntity entity = result.getR() ? (UploadRespEntity) result.getT() : null;
                if (entity != null && entity.url != null) {
                    listener.onEvalSuccessEvent(json, entity.url, evalTag);
                } else {
                    listener.onEvalInfoErrorEvent(evalTag);
                }
            }

            @Override
            public void onFailure(Request2 request, String msg) {
                listener.onEvalInfoErrorEvent(evalTag);
            }
        });
    }

    /** The score stays shown for a second. */
    public void showResult(int score, boolean sound) {
        setScore(score);
        // Posted on the main handler, so release drops this dismiss if the screen goes away first.
        handler.postDelayed(() -> listener.onSuccessDismissEvent(), 1000);
    }

    /** Stops recording without an evaluation. */
    public void stopRecord() {
        handler.removeCallbacks(timeUp);
        if (evaluator.isRecording()) {
            evaluator.cancel();
            view.setImageResource(normalIcon);
            listener.onCancelRecordEvent((int) (SystemClock.uptimeMillis() - startedAt));
        }
    }

    public void release() {
        // Cancels any running recording, then drops every pending callback, including the time
        // limit and a waiting dismiss.
        stopRecord();
        handler.removeCallbacksAndMessages(null);
    }
}
