package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/**
 * A picked picture or video handed to an H5 page as JSON: type 0 a picture (src in base64),
 * 1 a video (videosrc its path, duration in seconds, videoPreview a base64 frame).
 */
public class ImageResouceWebEntity implements Serializable {
    private int type;
    private String src;
    private String videosrc;
    private int duration;
    private String videoPreview;

    public void setType(int type) {
        this.type = type;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setVideosrc(String videosrc) {
        this.videosrc = videosrc;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setVideoPreview(String videoPreview) {
        this.videoPreview = videoPreview;
    }
}
