// Stands in for EasyFlow (au.com.datasymphony:EasyFlow, not served): an event's move to a state, with the
// transitions out of that state.
package au.com.ds.ef;

public class Transition {
    final EventEnum event;
    StateEnum state;
    boolean isFinal;
    Transition[] next = new Transition[0];

    Transition(EventEnum event) {
        this.event = event;
    }

    public Transition to(StateEnum state) {
        this.state = state;
        return this;
    }

    /** Moves to a state that ends the flow. */
    public Transition finish(StateEnum state) {
        isFinal = true;
        return to(state);
    }

    public Transition transit(Transition... transitions) {
        next = transitions;
        return this;
    }
}
