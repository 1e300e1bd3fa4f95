/*
 * start launches a background thread running record, and stop or cancel only flip two volatile
 * flags that the loop checks between frames. When the loop ends, the thread releases the
 * microphone, closes the dialog and, unless cancelled, saves the WAV file, computes the scores and
 * posts them to the page. Dialog and WebView calls go through a main-looper Handler, because the
 * record thread must not touch views. A new start waits for the previous thread to finish, so only
 * one recording runs at a time.
 */
package com.pelbelor.xxxx.aphone.qiaokao.singengine;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.pelbelor.xxxx.aphone.dialog.EvaluateDialog;
import com.pelbelor.xxxx.aphone.ui.ProgressWebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's speech engine for web pages. It records the microphone (16 kHz mono PCM), shows the
 * volume on the evaluate dialog, and when stopped judges the recording from the audio itself:
 * how long it is and how much of it is voiced (frames louder than a speech threshold).
 * <ul>
 * <li>SCORE_EN_PRED: the reference text is expected to take about 0.4 s a word. integrity is the
 * voiced time against that (at most 1), fluency the share of voiced frames between the first and
 * the last voiced frame, overall = 100 * (0.6 * integrity + 0.4 * fluency).</li>
 * <li>REC_EN_SENT: there is no speech recogniser in the app, so the result gives the recording's
 * measures and an empty recognition text.</li>
 * </ul>
 * The result JSON goes to the page's oralEvaluationResult(json) or oralRecResult(json), and the
 * recording is kept as a WAV file (audioPath in the JSON). Recording stops by itself after
 * MAX_SECONDS.
 */
public class SingEngine {
    private static final int SAMPLE_RATE = 16000;
    /**
     * 320 samples a frame, so the loop counts 50 frames a second; the MAX_SECONDS * 50 cap and the
     * frames-to-seconds divisions rely on this.
     */
    private static final int FRAME_SAMPLES = SAMPLE_RATE / 50; // 20 ms
    /**
     * RMS threshold on 16-bit samples; a frame at or above it counts as voiced.
     */
    private static final double VOICE_RMS = 500;
    private static final double SECONDS_PER_WORD = 0.4;
    private static final int MAX_SECONDS = 60;

    private final EvaluateDialog dialog;
    private final CoreType coreType;
    private final ProgressWebView webView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Written by start, stop and cancel on the caller's thread and read by the record loop;
     * volatile makes each change visible to the loop.
     */
    private volatile boolean recording;
    /**
     * record checks this only after the loop ends, so whichever of stop or cancel came last
     * decides whether a result is sent.
     */
    private volatile boolean reportResult;
    private Thread recordThread;
    private String refText;

    SingEngine(EvaluateDialog dialog, CoreType coreType, ProgressWebView webView) {
        this.dialog = dialog;
        this.coreType = coreType;
        this.webView = webView;
    }

    /**
     * Starts recording; refText is the sentence to read (null for recognition).
     */
    public synchronized void start(String refText) {
        // A second start during a recording is ignored, and the first refText is kept.
        if (recording) {
            return;
        }
        // Joins the earlier thread so two threads never hold the microphone or post results at
        // once; the caller can block until that thread has saved and scored its recording.
        Thread previous = recordThread;
        if (previous != null) {
            try {
                previous.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        this.refText = refText;
        recording = true;
        reportResult = true;
        recordThread = new Thread(this::record, "SingEngine");
        recordThread.start();
    }

    /**
     * Stops recording and reports the result.
     */
    public void stop() {
        // Only sets flags; the record thread notices after its current read of about 20 ms, then
        // stops the device and reports.
        reportResult = true;
        recording = false;
    }

    /**
     * Stops recording without a result.
     */
    public void cancel() {
        reportResult = false;
        recording = false;
    }

    /**
     * Cancels and waits up to 500 ms for the record thread, then stops tracking it.
     */
    public void release() {
        cancel();
        Thread thread = recordThread;
        if (thread != null) {
            try {
                thread.join(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        recordThread = null;
    }

    private void record() {
        int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord = null;
        try {
            // The buffer is at least four frames (4 * 320 samples * 2 bytes = 2560 bytes), or
            // larger if the device's minimum is larger.
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, FRAME_SAMPLES * 2 * 4));
            audioRecord.startRecording();
        } catch (RuntimeException e) {
            e.printStackTrace();
            if (audioRecord != null) {
                audioRecord.release();
            }
            recording = false;
            deliverError("麦克风不可用");
            return;
        }
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        short[] frame = new short[FRAME_SAMPLES];
        int totalFrames = 0;
        int firstVoiced = -1;
        int lastVoiced = -1;
        int voicedFrames = 0;
        // Ends on stop or cancel, or after 60 * 50 = 3000 frames.
        while (recording && totalFrames < MAX_SECONDS * 50) {
            int read = audioRecord.read(frame, 0, FRAME_SAMPLES);
            // A zero or negative read (an error code) adds nothing, and the loop tries again.
            if (read <= 0) {
                continue;
            }
            double sum = 0;
            for (int i = 0; i < read; i++) {
                sum += (double) frame[i] * frame[i];
                // Each sample is stored little-endian, low byte first, as WAV data requires.
                pcm.write(frame[i] & 0xff);
                pcm.write((frame[i] >> 8) & 0xff);
            }
            double rms = Math.sqrt(sum / read);
            if (rms >= VOICE_RMS) {
                voicedFrames++;
                if (firstVoiced < 0) {
                    firstVoiced = totalFrames;
                }
                lastVoiced = totalFrames;
            }
            totalFrames++;
            // Maps RMS 0 to 10000 onto a volume of 0 to 100, capped at 100; for example, RMS 2500
            // shows 25.
            final int volume = (int) Math.min(100, rms * 100 / 10000);
            mainHandler.post(() -> dialog.setVolume(volume));
        }
        // Cleared here as well, so that after the automatic stop at MAX_SECONDS a later start is
        // not ignored.
        recording = false;
        try {
            audioRecord.stop();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        audioRecord.release();
        mainHandler.post(dialog::close);
        // After cancel the recording is dropped: no WAV file is written and no callback is sent.
        if (!reportResult) {
            return;
        }
        String audioPath = saveWav(pcm.toByteArray());
        try {
            JSONObject result = evaluate(totalFrames, voicedFrames, firstVoiced, lastVoiced, audioPath);
            deliver(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private JSONObject evaluate(int totalFrames, int voicedFrames, int firstVoiced, int lastVoiced, String audioPath) throws JSONException {
        double duration = totalFrames / 50.0;
        double voicedSeconds = voicedFrames / 50.0;
        // Voiced frames over the span from the first to the last voiced frame; for example, 30
        // voiced frames between frames 10 and 59 give 30 / 50 = 0.6, and no voiced frame at all
        // gives 0.
        double fluency = firstVoiced < 0 ? 0 : (double) voicedFrames / (lastVoiced - firstVoiced + 1);
        JSONObject result = new JSONObject();
        result.put("coreType", coreType.getValue());
        result.put("duration", round2(duration));
        result.put("voicedDuration", round2(voicedSeconds));
        result.put("audioPath", audioPath == null ? "" : audioPath);
        if (coreType == CoreType.SCORE_EN_PRED) {
            String text = refText == null ? "" : refText.trim();
            // Words are whitespace-separated tokens; an empty text counts as one word in the
            // expected time below.
            int words = text.isEmpty() ? 0 : text.split("\\s+").length;
            double expected = Math.max(1, words) * SECONDS_PER_WORD;
            double integrity = Math.min(1.0, voicedSeconds / expected);
            // For example, five words expect 2.0 s; 1.5 s voiced gives integrity 0.75, and with
            // fluency 0.6, overall = round(100 * (0.45 + 0.24)) = 69.
            int overall = (int) Math.round(100 * (0.6 * integrity + 0.4 * fluency));
            result.put("refText", text);
            result.put("integrity", (int) Math.round(integrity * 100));
            result.put("fluency", (int) Math.round(fluency * 100));
            result.put("overall", overall);
        } else {
            result.put("recognition", "");
            result.put("fluency", (int) Math.round(fluency * 100));
        }
        return result;
    }

    private static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private String saveWav(byte[] pcm) {
        File file = new File(webView.getContext().getCacheDir(), "oral_" + System.currentTimeMillis() + ".wav");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(wavHeader(pcm.length));
            out.write(pcm);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds the 44-byte RIFF/WAVE header for 16 kHz mono 16-bit PCM, with every multi-byte field
     * little-endian; the RIFF size 36 + dataLength counts everything after the first 8 bytes.
     */
    private static byte[] wavHeader(int dataLength) {
        int byteRate = SAMPLE_RATE * 2;
        byte[] h = new byte[44];
        writeAscii(h, 0, "RIFF");
        writeInt(h, 4, 36 + dataLength);
        writeAscii(h, 8, "WAVE");
        writeAscii(h, 12, "fmt ");
        writeInt(h, 16, 16);
        h[20] = 1; // PCM
        h[22] = 1; // mono
        writeInt(h, 24, SAMPLE_RATE);
        writeInt(h, 28, byteRate);
        h[32] = 2; // block align
        h[34] = 16; // bits per sample
        writeAscii(h, 36, "data");
        writeInt(h, 40, dataLength);
        return h;
    }

    private static void writeAscii(byte[] b, int offset, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[offset + i] = (byte) s.charAt(i);
        }
    }

    /**
     * Little-endian: 16000 (0x3E80) is written as 0x80, 0x3E, 0, 0.
     */
    private static void writeInt(byte[] b, int offset, int v) {
        b[offset] = (byte) v;
        b[offset + 1] = (byte) (v >> 8);
        b[offset + 2] = (byte) (v >> 16);
        b[offset + 3] = (byte) (v >> 24);
    }

    private void deliver(JSONObject result) {
        String function = coreType == CoreType.SCORE_EN_PRED ? "oralEvaluationResult" : "oralRecResult";
        // Backslashes are doubled before quotes are escaped, so the JSON survives inside a
        // single-quoted JavaScript string; the reverse order would double the backslash added for
        // each quote.
        String json = result.toString().replace("\\", "\\\\").replace("'", "\\'");
        // The typeof check keeps a page without the function from raising a script error.
        mainHandler.post(() -> webView.loadUrl("javascript:if(typeof(" + function + ")=='function'){" + function + "('" + json + "');}"));
    }

    private void deliverError(String message) {
        // Closes the dialog here because the failed record returns before it posts its own close.
        mainHandler.post(() -> {
            dialog.close();
            webView.loadUrl("javascript:if(typeof(oralError)=='function'){oralError('" + message + "');}");
        });
    }
}
