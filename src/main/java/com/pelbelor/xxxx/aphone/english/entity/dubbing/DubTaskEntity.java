package com.pelbelor.xxxx.aphone.english.entity.dubbing;

/** A dubbed sentence for the composer: its recording (loaded from audioUrl) and its window in the video. */
public class DubTaskEntity {
    public String audioPath;
    public String pcmPath;
    public int startTime;
    public int spanTime;
    public String audioUrl;

    public DubTaskEntity(String audioPath, String pcmPath, int startTime, int spanTime, String audioUrl) {
        this.audioPath = audioPath;
        this.pcmPath = pcmPath;
        this.startTime = startTime;
        this.spanTime = spanTime;
        this.audioUrl = audioUrl;
    }
}
