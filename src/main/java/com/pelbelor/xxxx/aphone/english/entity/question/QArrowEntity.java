package com.pelbelor.xxxx.aphone.english.entity.question;

import java.io.Serializable;

/** An arrow of a question's text and the words it points at. */
public class QArrowEntity implements Serializable {
    public int id;
    public String text;
}
