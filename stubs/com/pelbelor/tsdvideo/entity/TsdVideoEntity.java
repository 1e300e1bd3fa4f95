// Stand-in for the in-house tsdvideo module (com.pelbelor.tsdvideo): what a pen-trace replay plays.
package com.pelbelor.tsdvideo.entity;

import java.util.List;

/** The question and answer images (local paths), the audio, the pen points and the page's print geometry. */
public class TsdVideoEntity {
    public List<String> subjectList;
    public List<String> answerList;
    public String audioPath;
    public List<TsdBezierPointEntity> points;
    public String waterMarkPath;
    public int calibrate_coor_x;
    public int calibrate_coor_y;
    public int print_content_width;
    public int print_content_height;
    public int template;
}
