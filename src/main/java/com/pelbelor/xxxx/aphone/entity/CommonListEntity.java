package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/** A row of CommonListDialog: its name and label, and whether it is the chosen one. */
public class CommonListEntity implements Serializable {
    public int type;
    public int id;
    public int position;
    public String name;
    public String label;
    public boolean isSelect;
}
