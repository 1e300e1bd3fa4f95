package t3;

/** Login went through; the login step screens close. */
public class LoginSuccessEvent {
}
