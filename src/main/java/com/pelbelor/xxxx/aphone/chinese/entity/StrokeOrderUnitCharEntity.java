package com.pelbelor.xxxx.aphone.chinese.entity;

import java.io.Serializable;

/** A character in the stroke-order strip (a section's word to write, a carried or searched one); isChecked: the one shown. */
public class StrokeOrderUnitCharEntity implements Serializable {
    public int id;
    public String word;
    public String pronun;
    public int type;
    public boolean isChecked;
}
