package com.pelbelor.xxxx.aphone.english.entity.dubbing;

import java.io.Serializable;

/** A sentence of a dubbing material (from its subtitles) with the user's last recording of it. */
public class DubEntity implements Serializable {
    public int id;
    public int material_id;
    public int startTime;
    public int endTime;
    public String english_text;
    public String chinese_text;
    /** -1 until scored; the score times 100. */
    public int last_score = -1;
    public int fluency;
    public int integrity;
    public int pronunciation;
    public int starCount;
    public String last_yun_json;
    public String last_audio_url;
    public String last_audio_path;
    public int last_audio_span_time;
}
