package core;

import java.util.HashMap;

/**
 * A handler of the speech SDK that takes events from outside its own flow.
 */
public interface EventSink<E> {
    void handle(E event, HashMap<String, Object> attachment);

    /** Stops the handler; events and messages that arrive later are ignored. */
    void quit();
}
