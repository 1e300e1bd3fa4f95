package zhl.common.request;

/**
 * Receives the end of a request on the main thread: onSuccess with the parsed answer (look at
 * getR() for whether the server did it), onFailure when no answer could be had; onRequestStart
 * when it is sent and onRequestEnd after its answer was handed on.
 */
public interface RequestCallback {

    void onSuccess(Request2 request, AbsResult result);

    void onFailure(Request2 request, String msg);

    default void onRequestStart() {
    }

    default void onRequestEnd() {
    }
}
