// Stand-in for the in-house tsdvideo module (com.pelbelor.tsdvideo): an image the player asks its image loader to show.
package com.pelbelor.tsdvideo.entity;

/** img_type 1 a question image, 2 an answer image. */
public class TsdImageInfo {
    public String img_local_path;
    public String img_url;
    public int img_type;
}
