/*
 * Turns a picked video into a smaller MP4 for upload by copying its samples without re-encoding
 * them. compress picks the source path and has remux write a timestamped file in the app cache. It
 * accepts that file only if remux succeeded and the file is between 1 byte and MAX_BYTES. The
 * listener always hears start first and finish last, with exactly one of onSuccess or onFail in
 * between. On success the media object itself carries the new path.
 */
package com.pelbelor.xxxx.aphone.util.imageselect;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.nio.ByteBuffer;

import zhl.common.oauth.OauthApplicationLike;

/**
 * Makes a video small enough to upload. The app has no video encoder of its own, so the video is
 * rewritten without its extra tracks (video and one audio track are kept, in an MP4 container);
 * when the result is still over MAX_BYTES the compression fails. The result's path is set as the
 * media's compress path. Runs on the calling thread (callers call it off the main thread).
 */
public class VideoCompressor {
    /** The upload limit: 800 MB. */
    public static final long MAX_BYTES = 838860800L;

    public interface CompressListener {
        void start();

        void onSuccess(LocalMedia compressedMedia);

        void onFail();

        void finish();
    }

    private static VideoCompressor instance;

    /**
     * Lazily creates the one shared instance; synchronized so two first callers cannot each build
     * their own.
     */
    public static synchronized VideoCompressor getInstance() {
        if (instance == null) {
            instance = new VideoCompressor();
        }
        return instance;
    }

    public void compress(LocalMedia media, CompressListener listener) {
        listener.start();
        // Prefers the media's Android Q copy path when it has one, else its original path.
        String source = media.getAndroidQToPath() != null ? media.getAndroidQToPath() : media.getPath();
        File out = new File(OauthApplicationLike.getOauthApplicationContext().getCacheDir(),
                "compress_" + System.currentTimeMillis() + ".mp4");
        boolean written = remux(source, out);
        if (written && out.length() > 0 && out.length() <= MAX_BYTES) {
            media.setCompressPath(out.getAbsolutePath());
            media.setCompressed(true);
            listener.onSuccess(media);
        } else {
            // A rejected or partial file is removed so failed attempts do not pile up in the
            // cache.
            out.delete();
            listener.onFail();
        }
        listener.finish();
    }

    /**
     * Copies the first video track and the first audio track of source into an MP4 at out. It
     * returns true only when every sample was written and the muxer stopped; any exception gives
     * false.
     */
    @SuppressLint("WrongConstant")
    private static boolean remux(String source, File out) {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(source);
            muxer = new MediaMuxer(out.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int trackCount = extractor.getTrackCount();
            int[] map = new int[trackCount];
            boolean hasVideo = false;
            boolean hasAudio = false;
            int maxInput = 1024 * 1024;
            for (int i = 0; i < trackCount; i++) {
                // Every track starts unmapped (-1). For tracks video, audio, audio, the first two
                // are kept and the third stays at -1.
                map[i] = -1;
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                boolean video = mime != null && mime.startsWith("video/");
                boolean audio = mime != null && mime.startsWith("audio/");
                if ((video && !hasVideo) || (audio && !hasAudio)) {
                    map[i] = muxer.addTrack(format);
                    extractor.selectTrack(i);
                    hasVideo |= video;
                    hasAudio |= audio;
                    if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                        // The sample buffer must hold the largest sample any kept track declares,
                        // with 1 MB as the floor.
                        maxInput = Math.max(maxInput, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                    }
                }
            }
            // Without a video track there is nothing to upload, so it fails before the muxer is
            // started.
            if (!hasVideo) {
                return false;
            }
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(maxInput);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (true) {
                int size = extractor.readSampleData(buffer, 0);
                // A negative size means the extractor has no more samples from the selected
                // tracks.
                if (size < 0) {
                    break;
                }
                int track = map[extractor.getSampleTrackIndex()];
                if (track >= 0) {
                    // Each sample keeps its own presentation time and flags, so key frames and
                    // timing survive the copy.
                    info.set(0, size, extractor.getSampleTime(), extractor.getSampleFlags());
                    muxer.writeSampleData(track, buffer, info);
                }
                extractor.advance();
            }
            muxer.stop();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Both are released on every path; a failing muxer release is only logged, so it
            // cannot replace the return value.
            extractor.release();
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
