// Stand-in for the in-house tsdvideo module (com.pelbelor.tsdvideo): one point of the pen trace.
package com.pelbelor.tsdvideo.entity;

/** A pen point at x, y on the printed page, time ms after the start of the recording. */
public class TsdBezierPointEntity {
    public float x;
    public float y;
    public long time;
}
