// Stands in for the media composer (the native audio/video mixer the dubbing service hands its work to): it takes the video as it is and lays the clips' 16-bit mono WAV samples at their start times into one WAV.
package com.pelbelor.dubcompose;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class MediaComposer {
    private static final int RATE = 16000;

    /** Composes the dubbed video and audio; answers false when an input can't be read. */
    public static boolean compose(String video, String[] clips, int[] startsMs, String videoOut, String audioOut) {
        Log.i("MediaComposer", "video " + video + ", " + clips.length + " clips -> " + videoOut + ", " + audioOut);
        try {
            Files.copy(new File(video).toPath(), new File(videoOut).toPath(), StandardCopyOption.REPLACE_EXISTING);
            byte[][] samples = new byte[clips.length][];
            int length = 0;
            for (int i = 0; i < clips.length; i++) {
                byte[] wav = Files.readAllBytes(new File(clips[i]).toPath());
                samples[i] = java.util.Arrays.copyOfRange(wav, Math.min(44, wav.length), wav.length);
                length = Math.max(length, startsMs[i] * RATE / 1000 * 2 + samples[i].length);
            }
            byte[] pcm = new byte[length];
            for (int i = 0; i < clips.length; i++) {
                System.arraycopy(samples[i], 0, pcm, startsMs[i] * RATE / 1000 * 2, samples[i].length);
            }
            try (RandomAccessFile out = new RandomAccessFile(audioOut, "rw")) {
                out.setLength(0);
                out.write(header(pcm.length));
                out.write(pcm);
            }
            return true;
        } catch (IOException e) {
            Log.w("MediaComposer", e);
            return false;
        }
    }

    private static byte[] header(int dataLength) {
        java.nio.ByteBuffer h = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        h.put("RIFF".getBytes()).putInt(36 + dataLength).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(RATE).putInt(RATE * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(dataLength);
        return h.array();
    }
}
