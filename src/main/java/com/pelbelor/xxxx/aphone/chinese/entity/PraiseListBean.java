package com.pelbelor.xxxx.aphone.chinese.entity;

import java.io.Serializable;

/** One praiser of a sentence work (request 496's praise_list): the user and the avatar. */
public class PraiseListBean implements Serializable {
    public int uid;
    public String avatar_url;
}
