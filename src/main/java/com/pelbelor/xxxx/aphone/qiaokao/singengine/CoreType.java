package com.pelbelor.xxxx.aphone.qiaokao.singengine;

/**
 * What the speech engine does with a recording.
 */
public enum CoreType {
    /** English sentence recognition: the speech is reported without a reference text. */
    REC_EN_SENT("en.sent.rec"),
    /** English read-aloud scoring against a reference text. */
    SCORE_EN_PRED("en.pred.score");

    private final String value;

    CoreType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
