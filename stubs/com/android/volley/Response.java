// Stand-in for the app's fork of Google Volley: com.android.volley.Response.
package com.android.volley;

/**
 * The callbacks a request answers through; they run on the main thread.
 */
public final class Response {

    private Response() {
    }

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }

    /**
     * Progress of a download (the fork's obfuscated Response.c_2): canceled tells whether the
     * request was canceled, total is the size of the file (0 when unknown), current the bytes
     * received so far.
     */
    public interface LoadingListener {
        void onLoading(boolean canceled, long total, long current);
    }
}
