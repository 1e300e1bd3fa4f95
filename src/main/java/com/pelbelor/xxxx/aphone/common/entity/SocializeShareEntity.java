package com.pelbelor.xxxx.aphone.common.entity;

import java.io.Serializable;

/**
 * Something to share (request 27 or an H5 page): where it links to, its title, text and picture.
 */
public class SocializeShareEntity implements Serializable {
    public int type;
    public String share_url;
    public String title;
    public String content;
    public String image_url;
}
