package com.pelbelor.xxxx.aphone.english.entity.dubbing;

import java.io.Serializable;

/** A whole dubbing's result: the sentences' evaluations, times and recordings ("¥"-joined) and the composed files. */
public class UserDubResultEntity implements Serializable {
    public int catalog_id;
    public int module_id;
    public int material_id;
    public String result_jsons;
    public String result_time;
    public String user_yun_url;
    public int star;
    public int score;
    public int fluency;
    public int integrity;
    public int pronunciation;
    public String user_audio_path;
    public String user_video_path;
}
