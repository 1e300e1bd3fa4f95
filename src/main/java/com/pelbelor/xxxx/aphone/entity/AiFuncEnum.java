package com.pelbelor.xxxx.aphone.entity;

/**
 * What the AI camera is opened for.
 */
public enum AiFuncEnum {
    ENGLISH_BOOK(1),
    ENGLISH_WORD_HAND(2),
    QR_SCAN(3),
    CONNECT_PRINT_DEVICE(4);

    private final int aiFunId;

    AiFuncEnum(int aiFunId) {
        this.aiFunId = aiFunId;
    }

    public int getAiFunId() {
        return aiFunId;
    }
}
