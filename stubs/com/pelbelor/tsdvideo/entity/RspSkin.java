// Stand-in for the in-house tsdvideo module (com.pelbelor.tsdvideo): a player skin.
package com.pelbelor.tsdvideo.entity;

/** A skin: a background colour (back_img_color, e.g. #FFF3E0) or a background image. */
public class RspSkin {
    public static final int SKIN_TYPE_COLOR = 1;
    public static final int SKIN_TYPE_IMAGE = 2;

    public int id;
    public int type;
    public String back_img_url;
    public String back_img_color;
}
