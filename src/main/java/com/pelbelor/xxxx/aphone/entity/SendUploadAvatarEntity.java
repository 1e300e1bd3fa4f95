package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/**
 * Params of request 23: a picture (base64) to upload for a module.
 */
public class SendUploadAvatarEntity implements Serializable {
    public String module_name;
    public String suffix_name;
    public String base64_str;
    public long user_id;
}
