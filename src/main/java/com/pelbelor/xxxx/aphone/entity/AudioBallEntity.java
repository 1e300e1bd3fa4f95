package com.pelbelor.xxxx.aphone.entity;

/** What the floating audio ball shows of the audio left playing: names, cover, length, state, author. */
public class AudioBallEntity {
    public final String title;
    public final String name;
    public final String cover_image_url;
    public final int duration;
    public final boolean isPlaying;
    public final boolean isScience;
    public final String author;

    public AudioBallEntity(String title, String name, String coverImageUrl, int duration, boolean isPlaying, boolean isScience, String author) {
        this.title = title;
        this.name = name;
        this.cover_image_url = coverImageUrl;
        this.duration = duration;
        this.isPlaying = isPlaying;
        this.isScience = isScience;
        this.author = author;
    }
}
