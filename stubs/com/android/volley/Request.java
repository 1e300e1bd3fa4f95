// Stand-in for the app's fork of Google Volley: com.android.volley.Request.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

/**
 * One HTTP request. A RequestQueue runs it on a network thread over HttpURLConnection; the
 * subclass reads the answer in {@link #parse(HttpURLConnection)} and the result or error is then
 * delivered on the main thread, unless the request was canceled.
 */
public abstract class Request<T> implements Comparable<Request<?>> {

    public interface Method {
        int GET = 0;
        int POST = 1;
        int PUT = 2;
        int DELETE = 3;
    }

    public enum Priority {
        LOW, NORMAL, HIGH, IMMEDIATE
    }

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final int method;
    private final String url;
    private final Response.ErrorListener errorListener;
    private Object tag;
    private Priority priority = Priority.NORMAL;
    private volatile boolean canceled;
    int sequence;

    public Request(int method, String url, Response.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public Request<?> setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    public Request<?> setPriority(Priority priority) {
        this.priority = priority;
        return this;
    }

    public Priority getPriority() {
        return priority;
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /** Headers sent with the request. */
    public Map<String, String> getHeaders() {
        return Collections.emptyMap();
    }

    /** Form parameters of a POST or PUT; null for none. */
    protected Map<String, String> getParams() {
        return null;
    }

    /** Reads the answer of a connection whose status is 2xx. Runs on the network thread. */
    protected abstract T parse(HttpURLConnection connection) throws IOException;

    protected abstract void deliverResponse(T response);

    public void deliverError(VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }

    /** Opens the connection, sends headers and body; subclasses may add headers first. */
    protected HttpURLConnection open() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The timeouts are fixed here, 15 s to connect and 30 s to read, and a failure is never
        // retried; Google Volley instead uses a retry policy whose default timeout is 2500 ms.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        connection.setRequestMethod(methodName());
        for (Map.Entry<String, String> header : getHeaders().entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        Map<String, String> params = getParams();
        // A POST or PUT always writes a body and a form Content-Type here, even an empty body when
        // getParams gives null; Google Volley sends no body when the params are null or empty.
        if (method == Method.POST || method == Method.PUT) {
            byte[] body = encode(params);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        return connection;
    }

    private String methodName() {
        switch (method) {
            case Method.POST:
                return "POST";
            case Method.PUT:
                return "PUT";
            case Method.DELETE:
                return "DELETE";
            default:
                return "GET";
        }
    }

    private static byte[] encode(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        }
        return sb.toString().getBytes("UTF-8");
    }

    /** Runs the request on the calling (network) thread and posts the outcome to the main thread. */
    void perform() {
        if (canceled) {
            return;
        }
        HttpURLConnection connection = null;
        try {
            connection = open();
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                String body = readError(connection);
                throw new VolleyError(status, "HTTP " + status + (body.isEmpty() ? "" : ": " + body));
            }
            final T result = parse(connection);
            post(() -> deliverResponse(result));
        } catch (VolleyError e) {
            post(() -> deliverError(e));
        } catch (Exception e) {
            final VolleyError error = new VolleyError(e);
            post(() -> deliverError(error));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String readError(HttpURLConnection connection) {
        try (InputStream in = connection.getErrorStream()) {
            if (in == null) {
                return "";
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    /** Runs r on the main thread unless the request was canceled by then. */
    protected void post(final Runnable r) {
        mainHandler.post(() -> {
            if (!canceled) {
                r.run();
            }
        });
    }

    @Override
    public int compareTo(Request<?> other) {
        int byPriority = other.priority.ordinal() - priority.ordinal();
        return byPriority != 0 ? byPriority : sequence - other.sequence;
    }
}
