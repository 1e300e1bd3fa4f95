package com.altemex.edu.oraleval.sdk.sep15.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The recording of the evaluation going on, as the recorder stores it for the handlers: 16 kHz 16-bit mono PCM
 * chunks for the offline engine and the HTTP server, Opus frames for the private protocol. Each handler keeps its
 * own index of the next chunk to read.
 */
public class Store {
    public static Store instance = new Store();

    /** The handlers that read the chunks. */
    public enum Consumer {
        offline, onlineHttp, onlinePriv
    }

    public final Chunks offlineVoice = new Chunks();
    public final Chunks onlineVoice = new Chunks();
    public final Chunks opusFrames = new Chunks();

    public static class Chunks {
        private final List<byte[]> chunks = Collections.synchronizedList(new ArrayList<>());

        public void add(byte[] chunk) {
            chunks.add(chunk);
        }

        public int size() {
            return chunks.size();
        }

        /** The chunk at index, read by consumer. */
        public byte[] get(int index, Consumer consumer) {
            return chunks.get(index);
        }
    }
}
