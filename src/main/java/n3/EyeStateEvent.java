package n3;

/** Eye-care state of the eye button: "type0_15", "type15_30", "type30" or "type_new_task". */
public class EyeStateEvent {
    private final String type;

    public EyeStateEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
