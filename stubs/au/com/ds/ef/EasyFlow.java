// Stands in for EasyFlow (au.com.datasymphony:EasyFlow, not served): a state machine that runs each state's
// action on entering it, in the thread that starts the flow or triggers the event.
package au.com.ds.ef;

import au.com.ds.ef.call.ContextHandler;

import java.util.HashMap;
import java.util.Map;

public class EasyFlow<C extends StatefulContext> {
    private final StateEnum start;
    private final Map<StateEnum, Map<EventEnum, Transition>> transitions = new HashMap<>();
    private final Map<StateEnum, ContextHandler<C>> onEnter = new HashMap<>();

    EasyFlow(StateEnum start) {
        this.start = start;
    }

    void add(StateEnum from, Transition[] ts) {
        for (Transition t : ts) {
            transitions.computeIfAbsent(from, s -> new HashMap<>()).put(t.event, t);
            if (!t.isFinal) {
                add(t.state, t.next);
            }
        }
    }

    public EasyFlow<C> whenEnter(StateEnum state, ContextHandler<C> handler) {
        onEnter.put(state, handler);
        return this;
    }

    public void start(C context) {
        context.flow = this;
        enter(context, start);
    }

    @SuppressWarnings("unchecked")
    synchronized boolean fire(StatefulContext context, EventEnum event) {
        Map<EventEnum, Transition> out = transitions.get(context.state);
        Transition t = out == null ? null : out.get(event);
        if (t == null) {
            return false;
        }
        context.setLastEvent(event);
        enter((C) context, t.state);
        return true;
    }

    private synchronized void enter(C context, StateEnum state) {
        context.state = state;
        ContextHandler<C> handler = onEnter.get(state);
        if (handler != null) {
            try {
                handler.call(context);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
}
