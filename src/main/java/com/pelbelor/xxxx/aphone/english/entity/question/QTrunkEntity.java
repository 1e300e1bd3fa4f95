package com.pelbelor.xxxx.aphone.english.entity.question;

import java.io.Serializable;

/** A question's trunk: its text (HTML, "{{...}}" marking the parts to underline). */
public class QTrunkEntity implements Serializable {
    public String content;
}
