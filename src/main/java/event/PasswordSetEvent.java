package event;

/** The user set a login password. */
public class PasswordSetEvent {
}
