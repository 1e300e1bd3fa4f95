package com.pelbelor.xxxx.aphone.qiaokao.entity;

import com.pelbelor.xxxx.aphone.common.entity.words.ReqCollection;

import java.io.Serializable;

/**
 * A book video an H5 page asks to play: type 1 a book video, 2 an explained video (video_info),
 * 3 a plain url, 4 a task video (video_info) with its collection.
 */
public class BookVideoEntity implements Serializable {
    public int type;
    public String video_url;
    public VideoInfo video_info;
    public ReqCollection collection;

    public static class VideoInfo implements Serializable {
        public int task_video_id;
        public int template;
    }
}
