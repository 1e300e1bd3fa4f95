// Stands in for EasyFlow (au.com.datasymphony:EasyFlow, not served): the action a flow runs on entering a state.
package au.com.ds.ef.call;

import au.com.ds.ef.StatefulContext;

public interface ContextHandler<C extends StatefulContext> {
    void call(C context) throws Exception;
}
