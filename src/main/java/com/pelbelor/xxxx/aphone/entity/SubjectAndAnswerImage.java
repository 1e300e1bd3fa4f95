package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/** An image of an explained video: type 1 a question, 2 an answer. */
public class SubjectAndAnswerImage implements Serializable {
    public int type;
    public String combine_image_url;
}
