// Stands in for the in-house speech-evaluation SDK: records the microphone and scores the voiced length against the text's words.
package com.pelbelor.oraleval;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Scores as the app's SingEngine measures: 0.4 s of voice expected a word, integrity = voiced time against that
 * (at most 1), fluency = voiced share between the first and last voiced frame, score = 100 * (0.6 * integrity +
 * 0.4 * fluency). The result is {"lines":[{"score","integrity","fluency","words":[{"text","score"}]}]}; the words
 * the voiced time covers get the line's score, the rest 0. The recording is kept as a WAV file in dir.
 */
public class OralEvaluator {
    public interface Listener {
        void onResult(String json, String audioPath);

        void onError(String message);
    }

    private static final int SAMPLE_RATE = 16000;
    private static final int FRAME_SAMPLES = SAMPLE_RATE / 50;
    private static final double VOICE_RMS = 500;
    private static final double SECONDS_PER_WORD = 0.4;
    private static final int MAX_FRAMES = 60 * 50;

    private final File dir;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean recording;
    private volatile boolean report;

    public OralEvaluator(File dir) {
        this.dir = dir;
    }

    public boolean isRecording() {
        return recording;
    }

    /** Records until stop (or 60 s), then tells the listener on the main thread. */
    public synchronized void start(String refText, Listener listener) {
        if (recording) {
            return;
        }
        recording = true;
        report = true;
        new Thread(() -> record(refText == null ? "" : refText.trim(), listener), "OralEvaluator").start();
    }

    public void stop() {
        recording = false;
    }

    /** Stops without a result. */
    public void cancel() {
        report = false;
        recording = false;
    }

    private void record(String text, Listener listener) {
        AudioRecord audioRecord;
        try {
            int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, FRAME_SAMPLES * 8));
            audioRecord.startRecording();
        } catch (RuntimeException e) {
            recording = false;
            mainHandler.post(() -> listener.onError("麦克风不可用"));
            return;
        }
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        short[] frame = new short[FRAME_SAMPLES];
        int frames = 0, voiced = 0, first = -1, last = -1;
        while (recording && frames < MAX_FRAMES) {
            int read = audioRecord.read(frame, 0, FRAME_SAMPLES);
            if (read <= 0) {
                continue;
            }
            double sum = 0;
            for (int i = 0; i < read; i++) {
                sum += (double) frame[i] * frame[i];
                pcm.write(frame[i] & 0xff);
                pcm.write((frame[i] >> 8) & 0xff);
            }
            if (Math.sqrt(sum / read) >= VOICE_RMS) {
                voiced++;
                first = first < 0 ? frames : first;
                last = frames;
            }
            frames++;
        }
        recording = false;
        audioRecord.stop();
        audioRecord.release();
        if (!report) {
            return;
        }
        try {
            String json = evaluate(text, voiced / 50.0, first < 0 ? 0 : (double) voiced / (last - first + 1)).toString();
            String path = save(pcm.toByteArray());
            mainHandler.post(() -> listener.onResult(json, path));
        } catch (JSONException | IOException e) {
            mainHandler.post(() -> listener.onError(e.getMessage()));
        }
    }

    public static JSONObject evaluate(String text, double voicedSeconds, double fluency) throws JSONException {
        String[] words = text.isEmpty() ? new String[0] : text.split("\\s+");
        double integrity = Math.min(1.0, voicedSeconds / (Math.max(1, words.length) * SECONDS_PER_WORD));
        int score = (int) Math.round(100 * (0.6 * integrity + 0.4 * fluency));
        long covered = Math.round(integrity * words.length);
        JSONArray wordScores = new JSONArray();
        for (int i = 0; i < words.length; i++) {
            wordScores.put(new JSONObject().put("text", words[i]).put("score", i < covered ? score : 0));
        }
        JSONObject line = new JSONObject().put("score", score).put("integrity", (int) Math.round(integrity * 100))
                .put("fluency", (int) Math.round(fluency * 100)).put("words", wordScores);
        return new JSONObject().put("lines", new JSONArray().put(line));
    }

    private String save(byte[] pcm) throws IOException {
        File file = new File(dir, "oral_" + System.currentTimeMillis() + ".wav");
        try (FileOutputStream out = new FileOutputStream(file)) {
            byte[] h = new byte[44];
            int[][] ints = {{4, 36 + pcm.length}, {16, 16}, {24, SAMPLE_RATE}, {28, SAMPLE_RATE * 2}, {40, pcm.length}};
            System.arraycopy("RIFF".getBytes(), 0, h, 0, 4);
            System.arraycopy("WAVEfmt ".getBytes(), 0, h, 8, 8);
            System.arraycopy("data".getBytes(), 0, h, 36, 4);
            for (int[] v : ints) {
                for (int b = 0; b < 4; b++) {
                    h[v[0] + b] = (byte) (v[1] >> (8 * b));
                }
            }
            h[20] = 1;
            h[22] = 1;
            h[32] = 2;
            h[34] = 16;
            out.write(h);
            out.write(pcm);
        }
        return file.getAbsolutePath();
    }
}
