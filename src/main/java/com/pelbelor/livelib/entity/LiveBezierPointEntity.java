package com.pelbelor.livelib.entity;

/**
 * One record of a live board: a pen point (pTag 0 start, 1 move, 2 end of the stroke lId) or, with
 * doAction, an action (clear screen, page turn, answer/question switch) on page pNO.
 */
public class LiveBezierPointEntity {
    public long id;
    public long lId;
    public short pTag;
    public long timePoint;
    public int pNO;
    public float x;
    public float y;
    public float force;
    public int color;
    public float strokeWidth;
    public boolean isEraser;
    public boolean showAnswerOrQuestion;
    public boolean doAction;
    public boolean clearScreen;
    public boolean pageTurning;
    public int switchAnswerAndQuestion;
}
