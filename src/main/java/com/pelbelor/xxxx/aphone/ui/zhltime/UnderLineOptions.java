package com.pelbelor.xxxx.aphone.ui.zhltime;

/** A range of an UnderLineTextView's text to underline (end exclusive), with its data. */
public class UnderLineOptions {
    public final int start;
    public final int end;
    public final Object data;

    public UnderLineOptions(int start, int end, Object data) {
        this.start = start;
        this.end = end;
        this.data = data;
    }
}
