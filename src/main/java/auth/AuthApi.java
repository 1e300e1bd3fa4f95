package auth;

import zhl.common.oauth.OauthApplicationLike;

/**
 * Checks a login token with the app's server (off the main thread).
 */
public class AuthApi {

    /** Whether the server knows the token as the logged-in user's. */
    public static boolean verifyToken(String appKey, String accessToken) {
        long userId = OauthApplicationLike.TokenManager.requestUserId(OauthApplicationLike.getOauthApplicationContext(), accessToken);
        return userId != 0 && userId == OauthApplicationLike.getCurrentUserId();
    }
}
