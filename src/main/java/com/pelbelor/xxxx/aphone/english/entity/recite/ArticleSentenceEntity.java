package com.pelbelor.xxxx.aphone.english.entity.recite;

import java.io.Serializable;

/** A sentence of a text with the pupil's last recording of it; tip is its "n/total" label. */
public class ArticleSentenceEntity implements Serializable {
    public String english_text;
    public String last_audio_url;
    public String tip;
}
