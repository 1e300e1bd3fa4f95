package events;

/** A step of finding and joining a class: action 0 search (class number or phone), 1 join (class id), 2 joined, 3 quit. */
public class ClassActionEvent {
    private final int action;
    private final Object[] data;

    public ClassActionEvent(int action, Object... data) {
        this.action = action;
        this.data = data;
    }

    public int getAction() {
        return action;
    }

    public Object[] getData() {
        return data;
    }
}
