package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/**
 * What the AI camera screen is opened for (an AiFuncEnum id) and its options.
 */
public class AiParaEntity implements Serializable {
    public int funcId;
    public int subjectId;
    /**
     * 1 when the scan serves a second function inside the first one.
     */
    public int secondFun;

    public AiParaEntity() {
    }

    public AiParaEntity(int funcId) {
        this.funcId = funcId;
    }
}
