package zhl.common.oauth;

/**
 * Posted on the EventBus (de.greenrobot) when the server refuses the login token: the user has to
 * log in again.
 */
public class OauthErrorEvent {
    public final String message;

    public OauthErrorEvent(String message) {
        this.message = message;
    }
}
