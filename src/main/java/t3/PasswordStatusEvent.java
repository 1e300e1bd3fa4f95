package t3;

/** Whether a password is set was fetched again (stored under IF_SET_PWD_KEY). */
public class PasswordStatusEvent {
}
