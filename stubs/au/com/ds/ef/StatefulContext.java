// Stands in for EasyFlow (au.com.datasymphony:EasyFlow, not served): the context a flow runs on, through which
// events are triggered.
package au.com.ds.ef;

public class StatefulContext {
    private final String id;
    EasyFlow<?> flow;
    StateEnum state;
    private EventEnum lastEvent;

    public StatefulContext() {
        this(null);
    }

    public StatefulContext(String id) {
        this.id = id;
    }

    /** Takes the event's transition from the current state, or throws when the state has none. */
    public void trigger(EventEnum event) {
        if (!safeTrigger(event)) {
            throw new IllegalStateException(id + ": no transition on " + event + " from " + state);
        }
    }

    /** Takes the event's transition from the current state; false when the state has none. */
    public boolean safeTrigger(EventEnum event) {
        return flow != null && flow.fire(this, event);
    }

    public EventEnum getLastEvent() {
        return lastEvent;
    }

    void setLastEvent(EventEnum lastEvent) {
        this.lastEvent = lastEvent;
    }
}
