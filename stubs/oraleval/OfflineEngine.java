// Stands in for the speech SDK's offline evaluation engine (a native library that can't be had): scores the
// recording (16 kHz 16-bit mono PCM) against the text as com.pelbelor.oraleval.OralEvaluator does.
package oraleval;

import com.pelbelor.oraleval.OralEvaluator;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;

public class OfflineEngine {
    private static final int FRAME_BYTES = 16000 / 50 * 2;
    private static final double VOICE_RMS = 500;

    private final String text;
    private final ByteArrayOutputStream pcm = new ByteArrayOutputStream();

    public OfflineEngine(String text) {
        this.text = text == null ? "" : text.trim();
    }

    public void feed(byte[] chunk) {
        pcm.write(chunk, 0, chunk.length);
    }

    /** The result: {"lines":[{"score","integrity","fluency","words"}]}. */
    public String stop() {
        return score(text, pcm.toByteArray());
    }

    /** Voiced 20 ms frames (RMS at least 500): their time against the text, and their share of the voiced span. */
    public static String score(String text, byte[] pcm) {
        int frames = 0, voiced = 0, first = -1, last = -1;
        for (int at = 0; at + FRAME_BYTES <= pcm.length; at += FRAME_BYTES, frames++) {
            double sum = 0;
            for (int i = at; i < at + FRAME_BYTES; i += 2) {
                short sample = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
                sum += (double) sample * sample;
            }
            if (Math.sqrt(sum / (FRAME_BYTES / 2)) >= VOICE_RMS) {
                voiced++;
                first = first < 0 ? frames : first;
                last = frames;
            }
        }
        try {
            return OralEvaluator.evaluate(text, voiced / 50.0, first < 0 ? 0 : (double) voiced / (last - first + 1))
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
