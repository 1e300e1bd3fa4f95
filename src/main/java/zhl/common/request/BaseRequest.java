package zhl.common.request;

/**
 * A request builder registered in RequestFactory: turns the arguments given to
 * RequestFactory.create(code, args...) into a Request2.
 */
public abstract class BaseRequest {

    public abstract Request2 execute(Object... params);
}
