package com.pelbelor.xxxx.aphone.chinese.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A character's stroke record (request 650): its pinyin with audio, its strokes (each a name, an audio and
 * its frames in the Lottie animation at animation_url) and their number.
 */
public class StrokeOrderEntity implements Serializable {
    public String text;
    public List<PinyinBean> pinyin;
    public List<StrokeListBean> stroke_list;
    public int stroke_num;
    public String animation_url;

    public static class PinyinBean implements Serializable {
        public String content;
        public String audio_url;
    }

    public static class StrokeListBean implements Serializable {
        /** isUseful of a placeholder that fills a row of the stroke grid. */
        public static final String IS_USEFUL = "1";
        public String stroke_name;
        public String audio_url;
        public int start_frame;
        public int end_frame;
        public String stroke_flag;
        public String isUseful;
    }
}
