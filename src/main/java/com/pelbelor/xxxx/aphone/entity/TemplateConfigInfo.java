package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/**
 * Where a live class's printed content sits on its page images (pixels): the images are cropped to
 * this rectangle.
 */
public class TemplateConfigInfo implements Serializable {
    public int calibrate_coor_x;
    public int calibrate_coor_y;
    public int print_content_width;
    public int print_content_height;
}
