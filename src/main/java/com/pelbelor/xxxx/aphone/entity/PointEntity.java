package com.pelbelor.xxxx.aphone.entity;

/** A range of a text: start inclusive, end exclusive. */
public class PointEntity {
    private final int startPos;
    private final int endPos;

    public PointEntity(int startPos, int endPos) {
        this.startPos = startPos;
        this.endPos = endPos;
    }

    public int getStartPos() {
        return startPos;
    }

    public int getEndPos() {
        return endPos;
    }
}
