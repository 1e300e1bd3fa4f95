package events;

/** The login is no longer valid. */
public class LoginExpiredEvent {
}
