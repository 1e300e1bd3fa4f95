package zhl.common.request;

import java.lang.reflect.Type;

/**
 * The server's answer {r, msg, code, data}: getR() tells whether the server did it, getMsg() its
 * message, getT() the data parsed into the request's result type and getData() the data as JSON.
 */
public class AbsResult<T> {

    public boolean r;
    public String msg;
    public int code;
    public T t;
    public String data;

    private final transient Type resultType;

    public AbsResult() {
        this((Type) null);
    }

    public AbsResult(Type resultType) {
        this.resultType = resultType;
    }

    public Type getResultType() {
        return resultType;
    }

    public boolean getR() {
        return r;
    }

    public void setR(boolean r) {
        this.r = r;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public T getT() {
        return t;
    }

    public void setT(T t) {
        this.t = t;
    }

    /** The answer's data as JSON text (null when the answer had none). */
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
