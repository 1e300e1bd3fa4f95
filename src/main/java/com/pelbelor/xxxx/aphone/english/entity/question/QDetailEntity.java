package com.pelbelor.xxxx.aphone.english.entity.question;

import java.io.Serializable;
import java.util.List;

/** A question's content: its trunk and the arrows marked in it. */
public class QDetailEntity implements Serializable {
    public QTrunkEntity trunk;
    public List<QArrowEntity> arrows;
    public String answer;
}
