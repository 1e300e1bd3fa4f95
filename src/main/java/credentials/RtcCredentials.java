package credentials;

import android.content.Context;

import zhl.common.oauth.OauthApplicationLike;

/**
 * The live library's credentials; the Application's context it works in.
 */
public class RtcCredentials {

    /** The Application's context, also before a live login. */
    public static Context getContext() {
        return OauthApplicationLike.getOauthApplicationContext();
    }
}
