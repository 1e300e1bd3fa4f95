package zhl.common.oauth;

import java.io.Serializable;

/**
 * The login token the server issues, plus what the app notes beside it: whether it came from a
 * login (accessLogin 1), when it was saved (seconds) and the account typed to get it.
 */
public class TokenEntity implements Serializable {
    public String access_token;
    public long user_id;
    /** Seconds the token stays valid after it was issued. */
    public int expires_in;
    public String refresh_token;
    public String token_type;
    public int accessLogin;
    /** When the token was saved, in seconds since 1970. */
    public long currentTimestamp;
    public String account;
}
