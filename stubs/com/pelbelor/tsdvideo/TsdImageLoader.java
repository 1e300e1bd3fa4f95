// Stand-in for the in-house tsdvideo module (com.pelbelor.tsdvideo): the image loader the player shows its images with.
package com.pelbelor.tsdvideo;

import android.content.Context;
import android.widget.ImageView;

import com.pelbelor.tsdvideo.entity.TsdImageInfo;

public interface TsdImageLoader {
    void displayImage(Context context, TsdImageInfo tsdImageInfo, ImageView iv);
}
