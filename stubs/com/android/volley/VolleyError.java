// Stand-in for the app's fork of Google Volley: com.android.volley.VolleyError.
package com.android.volley;

/**
 * A failed request: a network error, an HTTP status outside 2xx, or an unreadable answer.
 */
public class VolleyError extends Exception {
    /** The HTTP status of the answer, or 0 when none arrived. */
    public final int statusCode;

    public VolleyError(String message) {
        super(message);
        this.statusCode = 0;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        this.statusCode = 0;
    }

    public VolleyError(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }
}
