// Stand-in for the in-house tsdvideo module (com.pelbelor.tsdvideo): the explained-video controller, which also reports the position.
package com.pelbelor.tsdvideo;

import android.content.Context;

public class ZHLDYXXVideoPlayerController extends ZHLVideoPlayerController {
    public interface ProgressListener {
        void onProgress(int duration);
    }

    private ProgressListener progressListener;
    private boolean portrait;

    public ZHLDYXXVideoPlayerController(Context context) {
        super(context);
    }

    public void setProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    public void setPortraitMode() {
        portrait = true;
    }

    @Override
    void onProgress(long position) {
        super.onProgress(position);
        if (progressListener != null) {
            progressListener.onProgress((int) position);
        }
    }
}
