package com.pelbelor.xxxx.aphone.english.entity.zhltime;

import java.io.Serializable;
import java.util.List;

/**
 * A page of a ZHL time book: its images, audio and lines with their cue times.
 */
public class ZHLTimeBookPageEntity implements Serializable {
    public int page_number;
    public String audio_url;
    public String img_left;
    public String img_right;
    public List<TextBean> text;

    public static class TextBean implements Serializable {
        public String text_en;
        public String text_cn;
        public int cue_start_ms;
        public int cue_end_ms;
    }
}
