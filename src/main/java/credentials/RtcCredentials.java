/*
 * Holds the application context and the logged-in live user for the live library: init stores the
 * context, login replaces the user on the one shared instance, and the getters give 0 and an empty
 * name before any login.
 */
package credentials;

import android.content.Context;

import zhl.common.oauth.OauthApplicationLike;

/**
 * Who joins the live rooms (the logged-in user) and the Application's context the live library
 * works in.
 */
public class RtcCredentials {

    public static class Identity {
        final long userId;
        final String displayName;

        public Identity(long userId, String displayName) {
            this.userId = userId;
            this.displayName = displayName;
        }
    }

    private static final RtcCredentials INSTANCE = new RtcCredentials();
    private static Context context;
    private Identity identity;

    public static void init(Context appContext) {
        // Keeps the application context rather than the one passed, falling back to the passed
        // context when that is null.
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
    }

    public static void login(Identity identity) {
        INSTANCE.identity = identity;
    }

    public static RtcCredentials getInstance() {
        return INSTANCE;
    }

    /** The Application's context, also before init. */
    public static Context getContext() {
        return context != null ? context : OauthApplicationLike.getOauthApplicationContext();
    }

    public long getUserId() {
        return identity == null ? 0 : identity.userId;
    }

    public String getDisplayName() {
        return identity == null ? "" : identity.displayName;
    }
}
