package event;

/** The user changed a name: type 0 the real name, 1 the English name. */
public class UserInfoChangeEvent {

    public final int type;
    public final String value;

    public UserInfoChangeEvent(int type, String value) {
        this.type = type;
        this.value = value;
    }
}
