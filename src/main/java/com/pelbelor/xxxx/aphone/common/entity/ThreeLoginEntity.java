package com.pelbelor.xxxx.aphone.common.entity;

import java.io.Serializable;

/**
 * A third-party login (QQ app_id "132", WeChat "133") and, for binding it, the phone and password.
 */
public class ThreeLoginEntity implements Serializable {
    public String openid;
    public String app_id;
    public String phone;
    public String password;
}
