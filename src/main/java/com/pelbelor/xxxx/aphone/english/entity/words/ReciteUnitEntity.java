package com.pelbelor.xxxx.aphone.english.entity.words;

import java.io.Serializable;

/** A textbook unit whose words are recited. */
public class ReciteUnitEntity implements Serializable {
    public int catalog_id;
    public String catalog_en_text;
    public boolean isSync;
}
