/*
 * A plain holder for a login's access token, its refresh token and type, its lifetime and the
 * user.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/**
 * The token a login returns.
 */
public class PhoneLoginEntity implements Serializable {
    public String token;
    public long user_id;
    public int expires_in;
    public String refresh_token;
    public String token_type;
}
