package zhl.common.request;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request to the app's server: its request code (the number given to RequestFactory.create),
 * the op_path naming the server operation, the params sent with it, and the result that the
 * answer is parsed into (its type decides what getT() returns).
 */
public class Request2 {

    private int requestCode;
    private final String opPath;
    private final Map<String, Object> params;
    private final AbsResult<?> result;
    private String token;

    public Request2(String opPath, Map<String, Object> params, AbsResult<?> result) {
        this.opPath = opPath;
        this.params = params != null ? new LinkedHashMap<>(params) : new LinkedHashMap<String, Object>();
        this.params.remove("op_path");
        this.result = result != null ? result : new AbsResult<Object>();
    }

    /** The request code this request was created with (RequestFactory.create(code, ...)). */
    public int getRequestCode() {
        return requestCode;
    }

    public Request2 setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public String getOpPath() {
        return opPath;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public AbsResult<?> getResult() {
        return result;
    }

    public Type getResultType() {
        return result.getResultType();
    }

    /** A token to send instead of the logged-in user's one (e.g. a token just issued). */
    public String getToken() {
        return token;
    }

    public Request2 setToken(String token) {
        this.token = token;
        return this;
    }

    @Override
    public String toString() {
        return "Request2{" + requestCode + " " + opPath + " " + params + "}";
    }

    private Object tag;

    /** The tag that RequestSender.cancel(tag) drops the answer of. */
    public Request2 setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    /** Marks the answer as handled; the request layer holds nothing open after an answer. */
    public void complete() {
    }
}
