/*
 * Runs one HTTP speech evaluation as tasks on a single worker thread: start opens a chunked POST,
 * sendVoice writes recorded chunks, and stop closes the body and reads the answer. The tasks run
 * in the order they are queued, so each relies on the earlier ones having set connection and out.
 * Another thread polls isConnected and reads getStatus while the worker writes, and release ends
 * the worker and the connection.
 */
package com.altemex.edu.oraleval.sdk.sep15.threads;

import com.altemex.edu.oraleval.sdk.sep15.SDKError;
import com.altemex.edu.oraleval.sdk.sep15.utils.LogBuffer;
import com.altemex.edu.oraleval.sdk.sep15.utils.http.EvalRequest;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One HTTP evaluation on a thread of its own: a chunked POST of the recording to host/eval, then the server's
 * answer {"result", "url"}. Its status holds "exception" (an SDKError), or "code" with "result" and "url", or
 * "error" (the server's message).
 */
public class HttpEvalThread {
    static final String TAG = "HttpEvalThread";
    private final String host;
    /**
     * A single thread keeps the tasks in the order they are submitted; connection and out are
     * assigned only on it.
     */
    private final ExecutorService thread = Executors.newSingleThreadExecutor();
    /**
     * A concurrent map because the worker writes it while the caller reads it; such a map refuses
     * null values, so only non-null values are put.
     */
    private final Map<String, Object> status = new ConcurrentHashMap<>();
    private HttpURLConnection connection;
    private OutputStream out;
    /**
     * Both are volatile so the caller's thread sees what the worker wrote.
     */
    private volatile boolean connected;
    private volatile IOException connectError;

    public HttpEvalThread(String host) {
        this.host = host;
    }

    /** Connects to the server and opens the request's body. */
    public void start(final EvalRequest request) {
        thread.execute(() -> {
            try {
                // With an IP the request goes to that address, while the Host header below still
                // names the server, so it is answered as if the name had been resolved.
                boolean byIP = request.hostIP != null && !request.hostIP.isEmpty();
                connection = (HttpURLConnection) new URL("http://" + (byIP ? request.hostIP : host) + "/eval?"
                        + request.query).openConnection();
                if (byIP) {
                    connection.setRequestProperty("Host", host);
                }
                connection.setConnectTimeout(request.connectTimeout);
                connection.setReadTimeout(request.readTimeout);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                // Chunk length 0 lets HttpURLConnection choose its default chunk size, so the body
                // is sent as it arrives without a known total length.
                connection.setChunkedStreamingMode(0);
                connection.setRequestProperty("Content-Type", "audio/L16;rate=16000");
                // Opening the output stream is what makes the connection; a failure here is kept
                // in connectError for isConnected.
                out = connection.getOutputStream();
                connected = true;
            } catch (IOException e) {
                connectError = e;
            }
        });
    }

    /** True once connected; throws the connection's failure. */
    public boolean isConnected() throws IOException {
        // A stored failure is thrown even though connected stays false, so the caller can tell
        // failed from still connecting.
        if (connectError != null) {
            throw connectError;
        }
        return connected;
    }

    public void sendVoice(final List<byte[]> chunks) {
        thread.execute(() -> {
            try {
                for (byte[] chunk : chunks) {
                    // If start failed, out is null and the write throws; the failure is recorded
                    // under code -9.
                    out.write(chunk);
                }
                out.flush();
            } catch (Exception e) {
                status.put("exception", new SDKError(SDKError.Category.Network, -9, e));
            }
        });
    }

    /** Ends the recording and reads the server's answer into the status. */
    public void stop() {
        thread.execute(() -> {
            try {
                // Closing the stream ends the chunked body; getResponseCode then waits for the
                // answer, bounded by the read timeout.
                out.close();
                int code = connection.getResponseCode();
                // Codes of 400 or more are read from the error stream, which may be null; the loop
                // guard then leaves the body empty.
                InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; in != null && (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                String text = body.toString("UTF-8");
                LogBuffer.ONE.i(TAG, "answer " + code + ": " + text);
                if (code == 200) {
                    JSONObject answer = new JSONObject(text);
                    // optString gives an empty string instead of null when "url" is absent;
                    // getString throws when "result" is absent, which is recorded as an exception
                    // under code -8.
                    status.put("url", answer.optString("url"));
                    status.put("result", answer.getString("result"));
                } else {
                    status.put("error", text);
                }
                // "code" is put last, so a reader that sees it finds "result" and "url", or
                // "error", already in place.
                status.put("code", code);
            } catch (Exception e) {
                status.put("exception", new SDKError(SDKError.Category.Network, -8, e));
            }
        });
    }

    public Map<String, Object> getStatus() {
        return status;
    }

    public void release() {
        // Drops queued tasks and interrupts the running one, then closes the connection if start
        // made one.
        thread.shutdownNow();
        if (connection != null) {
            connection.disconnect();
        }
    }
}
