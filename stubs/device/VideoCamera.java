package device;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the device's video camera (there is no camera here): a recording runs on the clock from
 * start() until stop(), or until the longest length or the largest size asked for is reached; then it
 * writes a small valid MP4 of the recorded whole seconds to the file asked for (one H.264 frame a second,
 * a 32x32 black picture in uncompressed I_PCM macroblocks) and tells the callback its length; a file
 * that can't be written, or a size too small for one frame, is told as an error.
 */
public class VideoCamera {
    private static final int WIDTH = 32;
    private static final int HEIGHT = 32;
    private static final int TIMESCALE = 1000;
    /** ftyp, moov and the mdat header, plus each frame's sample size entry. */
    private static final int HEADER_BYTES = 800;

    public interface RecordCallback {
        void onVideoRecorded(File file, int seconds);

        void onError(String msg);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable limitReached = this::stop;
    private File file;
    private RecordCallback callback;
    private long startedAt;
    private int maxSeconds;

    public boolean isRecording() {
        return callback != null;
    }

    /**
     * @param maxSeconds the longest length
     * @param maxBytes   the largest file size
     */
    public void start(File file, int maxSeconds, long maxBytes, RecordCallback callback) {
        int fitting = (int) ((maxBytes - HEADER_BYTES) / (frame(0).length + 8));
        if (fitting < 1) {
            callback.onError("视频大小上限太小");
            return;
        }
        this.file = file;
        this.callback = callback;
        this.maxSeconds = Math.min(maxSeconds, fitting);
        startedAt = SystemClock.uptimeMillis();
        handler.postDelayed(limitReached, this.maxSeconds * 1000L);
    }

    /** Ends the recording and writes the video. */
    public void stop() {
        RecordCallback done = callback;
        if (done == null) {
            return;
        }
        release();
        int seconds = (int) Math.max(1, Math.min(maxSeconds, (SystemClock.uptimeMillis() - startedAt) / 1000));
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(mp4(seconds));
        } catch (IOException e) {
            done.onError(e.getMessage());
            return;
        }
        done.onVideoRecorded(file, seconds);
    }

    /** Drops a running recording without writing it. */
    public void release() {
        handler.removeCallbacks(limitReached);
        callback = null;
    }

    private static byte[] mp4(int frames) throws IOException {
        byte[][] samples = new byte[frames][];
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        for (int i = 0; i < frames; i++) {
            samples[i] = frame(i % 2);
            data.write(samples[i]);
        }
        byte[] ftyp = box("ftyp", bytes("isom"), ints(0x200), bytes("isomiso2avc1mp41"));
        byte[] mdat = box("mdat", data.toByteArray());
        int duration = frames * TIMESCALE;
        ByteArrayOutputStream sizes = new ByteArrayOutputStream();
        sizes.write(ints(0, 0, frames));
        for (byte[] sample : samples) {
            sizes.write(ints(sample.length));
        }
        byte[] avcc = box("avcC", new byte[]{1, 66, (byte) 0xc0, 10, (byte) 0xff, (byte) 0xe1},
                shorts(sps().length), sps(), new byte[]{1}, shorts(pps().length), pps());
        byte[] avc1 = box("avc1", new byte[6], shorts(1), new byte[16], shorts(WIDTH, HEIGHT), ints(0x480000, 0x480000, 0),
                shorts(1), new byte[32], shorts(0x18, 0xffff), avcc);
        byte[] stbl = box("stbl",
                box("stsd", ints(0, 1), avc1),
                box("stts", ints(0, 1, frames, TIMESCALE)),
                box("stsc", ints(0, 1, 1, frames, 1)),
                box("stsz", sizes.toByteArray()),
                box("stco", ints(0, 1, ftyp.length + 8)));
        byte[] minf = box("minf", box("vmhd", ints(1), new byte[8]),
                box("dinf", box("dref", ints(0, 1), box("url ", ints(1)))), stbl);
        byte[] mdia = box("mdia", box("mdhd", ints(0, 0, 0, TIMESCALE, duration), shorts(0x55c4, 0)),
                box("hdlr", ints(0, 0), bytes("vide"), ints(0, 0, 0), bytes("VideoHandler\0")), minf);
        byte[] trak = box("trak", box("tkhd", ints(3, 0, 0, 1, 0, duration, 0, 0), shorts(0, 0, 0, 0), matrix(),
                ints(WIDTH << 16, HEIGHT << 16)), mdia);
        byte[] moov = box("moov", box("mvhd", ints(0, 0, 0, TIMESCALE, duration, 0x10000), shorts(0x100, 0), ints(0, 0),
                matrix(), new byte[24], ints(2)), trak);
        ByteArrayOutputStream mp4 = new ByteArrayOutputStream();
        mp4.write(ftyp);
        mp4.write(mdat);
        mp4.write(moov);
        return mp4.toByteArray();
    }

    /** Baseline profile, level 1.0, one reference frame, the picture's size in macroblocks. */
    private static byte[] sps() {
        Bits bits = new Bits();
        bits.u(66, 8).u(0xc0, 8).u(10, 8).ue(0).ue(0).ue(2).ue(1).u(0, 1).ue(WIDTH / 16 - 1).ue(HEIGHT / 16 - 1)
                .u(1, 1).u(1, 1).u(0, 1).u(0, 1).trailing();
        return nal(0x67, bits.toByteArray());
    }

    /** CAVLC, one slice group, no deblocking control. */
    private static byte[] pps() {
        Bits bits = new Bits();
        bits.ue(0).ue(0).u(0, 1).u(0, 1).ue(0).ue(0).ue(0).u(0, 1).u(0, 2).se(0).se(0).se(0).u(0, 1).u(0, 1).u(0, 1).trailing();
        return nal(0x68, bits.toByteArray());
    }

    /** One IDR picture as a length-prefixed sample: a black picture (Y 16, Cb and Cr 128) in I_PCM macroblocks. */
    private static byte[] frame(int idrPicId) {
        Bits bits = new Bits();
        bits.ue(0).ue(7).ue(0).u(0, 4).ue(idrPicId).u(0, 1).u(0, 1).se(0);
        for (int mb = 0; mb < WIDTH / 16 * (HEIGHT / 16); mb++) {
            bits.ue(25).align();
            for (int i = 0; i < 384; i++) {
                bits.u(i < 256 ? 16 : 128, 8);
            }
        }
        bits.trailing();
        byte[] nal = nal(0x65, bits.toByteArray());
        byte[] sample = new byte[nal.length + 4];
        System.arraycopy(ints(nal.length), 0, sample, 0, 4);
        System.arraycopy(nal, 0, sample, 4, nal.length);
        return sample;
    }

    /** A NAL unit: its header byte, then the payload with emulation prevention bytes. */
    private static byte[] nal(int header, byte[] rbsp) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header);
        int zeros = 0;
        for (byte b : rbsp) {
            if (zeros == 2 && (b & 0xff) <= 3) {
                out.write(3);
                zeros = 0;
            }
            out.write(b);
            zeros = b == 0 ? zeros + 1 : 0;
        }
        return out.toByteArray();
    }

    private static byte[] matrix() {
        return ints(0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000);
    }

    private static byte[] box(String type, byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int size = 8;
        for (byte[] part : parts) {
            size += part.length;
        }
        out.write(ints(size), 0, 4);
        out.write(bytes(type), 0, 4);
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.ISO_8859_1);
    }

    private static byte[] ints(int... values) {
        byte[] out = new byte[values.length * 4];
        for (int i = 0; i < values.length; i++) {
            out[i * 4] = (byte) (values[i] >>> 24);
            out[i * 4 + 1] = (byte) (values[i] >>> 16);
            out[i * 4 + 2] = (byte) (values[i] >>> 8);
            out[i * 4 + 3] = (byte) values[i];
        }
        return out;
    }

    private static byte[] shorts(int... values) {
        byte[] out = new byte[values.length * 2];
        for (int i = 0; i < values.length; i++) {
            out[i * 2] = (byte) (values[i] >>> 8);
            out[i * 2 + 1] = (byte) values[i];
        }
        return out;
    }

    /** An H.264 bit writer: fixed-length and Exp-Golomb codes. */
    private static class Bits {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int current;
        private int count;

        Bits u(int value, int length) {
            for (int i = length - 1; i >= 0; i--) {
                current = current << 1 | (value >>> i & 1);
                if (++count == 8) {
                    out.write(current);
                    current = 0;
                    count = 0;
                }
            }
            return this;
        }

        Bits ue(int value) {
            int length = 32 - Integer.numberOfLeadingZeros(value + 1);
            return u(0, length - 1).u(value + 1, length);
        }

        Bits se(int value) {
            return ue(value <= 0 ? -2 * value : 2 * value - 1);
        }

        Bits align() {
            while (count != 0) {
                u(0, 1);
            }
            return this;
        }

        Bits trailing() {
            return u(1, 1).align();
        }

        byte[] toByteArray() {
            return out.toByteArray();
        }
    }
}
