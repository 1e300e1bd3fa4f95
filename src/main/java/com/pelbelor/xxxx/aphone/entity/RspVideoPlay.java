package com.pelbelor.xxxx.aphone.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelbelor.tsdvideo.entity.AnchorEntity;
import com.pelbelor.tsdvideo.entity.RspSkin;

import java.util.List;

import zhl.common.utils.JsonHp;

/**
 * An explained video: video_type 1 a plain video at video_url, else a pen-trace replay of the
 * question/answer images (question_mapping), the trace and the audio. payment 1 with an unbought
 * period allows free_watch_time seconds. skin_list holds the player skins (skin_id names one).
 */
public class RspVideoPlay implements Parcelable {
    public int task_id;
    public int task_video_id;
    public String video_name;
    public int video_type;
    public String video_url;
    public int template;
    public int type;
    public int learning_res_id;
    public String ques_guid;
    public int is_favorite;
    public int payment;
    public String period;
    public int free_watch_time;
    public List<SubjectAndAnswerImage> question_mapping;
    public String trace_url;
    public String audio_url;
    public String water_mark_image_url;
    public int calibrate_coor_x;
    public int calibrate_coor_y;
    public int print_content_width;
    public int print_content_height;
    public List<AnchorEntity> video_anchor_list;
    public int skin_id;
    public List<RspSkin> skin_list;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JsonHp.getGson().toJson(this));
    }

    public static final Creator<RspVideoPlay> CREATOR = new Creator<RspVideoPlay>() {
        @Override
        public RspVideoPlay createFromParcel(Parcel source) {
            return JsonHp.getGson().fromJson(source.readString(), RspVideoPlay.class);
        }

        @Override
        public RspVideoPlay[] newArray(int size) {
            return new RspVideoPlay[size];
        }
    };
}
