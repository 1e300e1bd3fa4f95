package com.velvalix.frame.diandu.thread;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.velvalix.frame.diandu.bean.EvaluateScoreResult;
import com.velvalix.frame.diandu.event.EvaluateTestEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import config.SdkConfig;

/**
 * Evaluates one sentence at a time: records the microphone (16 kHz, 20 ms frames) into a WAV file until
 * stopEvaluate (or 60 s), telling the volume every 100 ms, then scores the evaluated text from the recording and
 * posts the result on the main thread as EvaluateTestEvent.
 * <p>
 * Scoring: the text's words (subject "12", English) or characters are laid in turn over the voiced stretch of the
 * recording (first to last voiced frame), each given an equal part of it but at least 0.3 s a word or 0.2 s a
 * character; a word scores 5 times the voiced share of its part (0 for a part past the recording), and the
 * sentence 20 times the words' mean (0 to 100). A recording without voice is an error.
 */
public class EvaluateTaskManager {
    private static final int SAMPLE_RATE = 16000;
    private static final int FRAME = SAMPLE_RATE / 50;
    private static final double VOICE_RMS = 500;
    private static final int MAX_FRAMES = 60 * 50;
    private static EvaluateTaskManager instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean recording;
    private volatile Thread recorder;

    public static synchronized EvaluateTaskManager getInstance() {
        if (instance == null) {
            instance = new EvaluateTaskManager();
        }
        return instance;
    }

    /**
     * Starts recording for the sentence id; text is the shown sentence (where the scored words are placed),
     * evalText what is scored.
     */
    public synchronized void startEvaluate(String text, String evalText, String filePath, String id) {
        if (recording) {
            return;
        }
        recording = true;
        Thread previous = recorder;
        recorder = new Thread(() -> record(previous, text, evalText, filePath, id), "EvaluateTask");
        recorder.start();
    }

    public void stopEvaluate() {
        recording = false;
    }

    /** Records once the previous (stopped) evaluation has released the microphone. */
    private void record(Thread previous, String text, String evalText, String filePath, String id) {
        AudioRecord audioRecord;
        try {
            if (previous != null) {
                previous.join();
            }
            int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, FRAME * 8));
            audioRecord.startRecording();
        } catch (RuntimeException | InterruptedException e) {
            endRecording();
            post(EvaluateTestEvent.error(id, 1, "录音失败，请检查麦克风"));
            return;
        }
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        List<Boolean> voiced = new ArrayList<>();
        short[] frame = new short[FRAME];
        double loudest = 0;
        while (recording && recorder == Thread.currentThread() && voiced.size() < MAX_FRAMES) {
            int read = audioRecord.read(frame, 0, FRAME);
            if (read <= 0) {
                continue;
            }
            double sum = 0;
            for (int i = 0; i < read; i++) {
                sum += (double) frame[i] * frame[i];
                pcm.write(frame[i] & 0xff);
                pcm.write((frame[i] >> 8) & 0xff);
            }
            double rms = Math.sqrt(sum / read);
            voiced.add(rms >= VOICE_RMS);
            loudest = Math.max(loudest, rms);
            if (voiced.size() % 5 == 0) {
                // 0 to 30, as decibels over 1 divided by 3
                post(EvaluateTestEvent.volume(id, (int) Math.min(30, 20 * Math.log10(Math.max(1, loudest)) / 3)));
                loudest = 0;
            }
        }
        endRecording();
        audioRecord.stop();
        audioRecord.release();
        try {
            save(pcm.toByteArray(), new File(filePath));
        } catch (IOException e) {
            post(EvaluateTestEvent.error(id, 1, "录音失败，请检查麦克风"));
            return;
        }
        int first = voiced.indexOf(true);
        if (first < 0) {
            post(EvaluateTestEvent.error(id, 2, "没有听到你的声音，请大声朗读"));
            return;
        }
        score(text, evalText, voiced, first, voiced.lastIndexOf(true), id);
    }

    /** Ends the running evaluation, unless a newer one has started since this thread's. */
    private synchronized void endRecording() {
        if (recorder == Thread.currentThread()) {
            recording = false;
        }
    }

    private void score(String text, String evalText, List<Boolean> voiced, int first, int last, String id) {
        boolean english = "12".equals(SdkConfig.subject);
        List<String> words = new ArrayList<>();
        for (String token : english ? evalText.trim().split("\\s+") : evalText.split("")) {
            String word = token.replaceAll("^[^\\p{L}\\p{N}']+|[^\\p{L}\\p{N}']+$", "");
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        if (words.isEmpty()) {
            post(EvaluateTestEvent.error(id, 3, "没有可评测的文字"));
            return;
        }
        int part = Math.max((last - first + 1) / words.size(), english ? 15 : 10);
        List<EvaluateScoreResult> results = new ArrayList<>();
        double sum = 0;
        int from = 0;
        for (int w = 0; w < words.size(); w++) {
            int count = 0;
            for (int f = first + w * part; f < first + (w + 1) * part && f < voiced.size(); f++) {
                count += voiced.get(f) ? 1 : 0;
            }
            double wordScore = Math.round(50.0 * count / part) / 10.0;
            sum += wordScore;
            int start = text.indexOf(words.get(w), from);
            if (start >= 0) {
                results.add(new EvaluateScoreResult(words.get(w), start, wordScore));
                from = start + words.get(w).length();
            }
        }
        post(EvaluateTestEvent.result(id, (int) Math.round(20 * sum / words.size()), results));
    }

    private void post(EvaluateTestEvent event) {
        mainHandler.post(() -> EventBus.getDefault().post(event));
    }

    private static void save(byte[] pcm, File file) throws IOException {
        file.getParentFile().mkdirs();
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
    }
}
