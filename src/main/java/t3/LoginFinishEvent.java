package t3;

/** Closes the login screen when {@code finish} is true (password set after a code login). */
public class LoginFinishEvent {
    public final boolean finish;

    public LoginFinishEvent(boolean finish) {
        this.finish = finish;
    }
}
