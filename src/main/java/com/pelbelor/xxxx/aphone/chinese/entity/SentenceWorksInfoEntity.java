package com.pelbelor.xxxx.aphone.chinese.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A sentence work (request 496, and each row of the rank and user works lists 902/903): its author
 * (uid, name, avatar, place), text, recording with its length in seconds, the praises and the latest
 * praisers.
 */
public class SentenceWorksInfoEntity implements Serializable {
    public int id;
    public int uid;
    public String title;
    public String content;
    public String avatar_url;
    public String real_name;
    public String province_name;
    public String city_name;
    public String audio_url;
    public int audio_time;
    public int praise_num;
    public int praise_people_num;
    public List<PraiseListBean> praise_list;
}
