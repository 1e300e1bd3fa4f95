package com.altemex.edu.oraleval.sdk.sep15.threads;

import com.altemex.edu.oraleval.sdk.sep15.utils.LogBuffer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import oraleval.OfflineEngine;

/**
 * One offline evaluation on a thread of its own: the engine gets the text, then the recording's chunks, and
 * answers once stopped. Its status holds "result" then.
 */
public class OfflineEvalThread {
    static final String TAG = "OfflineEvalThread";
    private final ExecutorService thread = Executors.newSingleThreadExecutor();
    private final Map<String, Object> status = new ConcurrentHashMap<>();
    private OfflineEngine engine;

    public void start(final String serviceType, final String text) {
        thread.execute(() -> {
            LogBuffer.ONE.i(TAG, "start " + serviceType + ": " + text);
            engine = new OfflineEngine(text);
        });
    }

    /** Hands the chunks to the engine; null when they could not be read. */
    public void sendVoice(final List<byte[]> chunks) {
        thread.execute(() -> {
            if (chunks == null) {
                LogBuffer.ONE.w(TAG, "no chunks");
                return;
            }
            for (byte[] chunk : chunks) {
                engine.feed(chunk);
            }
        });
    }

    public void stop() {
        thread.execute(() -> status.put("result", engine.stop()));
    }

    public Map<String, Object> getStatus() {
        return status;
    }

    public void release() {
        thread.shutdownNow();
    }
}
