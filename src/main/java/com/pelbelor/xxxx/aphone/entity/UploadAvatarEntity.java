package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/**
 * An uploaded avatar (request 23): its image id.
 */
public class UploadAvatarEntity implements Serializable {
    public long image_id;
}
