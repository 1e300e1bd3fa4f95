// Stand-in for the in-house tsdvideo module (com.pelbelor.tsdvideo): an anchor of a video that opens another explained video.
package com.pelbelor.tsdvideo.entity;

public class AnchorEntity {
    public int task_id;
    public int task_video_id;
}
