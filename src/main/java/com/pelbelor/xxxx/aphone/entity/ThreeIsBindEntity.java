package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/**
 * Answer of the third-party bind check (request 218) and of the phone bind (219): the token of the
 * bound account, user_id 0 when the third-party account is not bound yet. app_id is set by the app.
 */
public class ThreeIsBindEntity implements Serializable {
    public String token;
    public long user_id;
    public int expires_in;
    public String refresh_token;
    public String token_type;
    public String app_id;
}
