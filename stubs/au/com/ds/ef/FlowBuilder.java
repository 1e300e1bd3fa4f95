// Stands in for EasyFlow (au.com.datasymphony:EasyFlow, not served): builds a flow from its start state and the
// tree of transitions out of it.
package au.com.ds.ef;

public class FlowBuilder {
    private final StateEnum start;

    private FlowBuilder(StateEnum start) {
        this.start = start;
    }

    public static FlowBuilder from(StateEnum start) {
        return new FlowBuilder(start);
    }

    public static Transition on(EventEnum event) {
        return new Transition(event);
    }

    public <C extends StatefulContext> EasyFlow<C> transit(Transition... transitions) {
        EasyFlow<C> flow = new EasyFlow<>(start);
        flow.add(start, transitions);
        return flow;
    }
}
