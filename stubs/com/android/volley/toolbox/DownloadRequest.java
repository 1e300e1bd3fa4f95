// Stand-in for the app's fork of Google Volley: its file download request (obfuscated toolbox.g_2).
package com.android.volley.toolbox;

import com.android.volley.Request;
import com.android.volley.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Downloads a URL into a file and answers with that file. With resume set, a partly downloaded
 * file is kept and continued with an HTTP Range request when the server supports it. Progress goes
 * to the loading listener on the main thread.
 */
public class DownloadRequest extends Request<File> {
    private final File target;
    private final boolean resume;
    private final Response.Listener<File> listener;
    private Response.LoadingListener loadingListener;
    private long existing;

    public DownloadRequest(String url, String targetPath, Response.Listener<File> listener,
                           Response.ErrorListener errorListener) {
        this(url, targetPath, false, listener, errorListener);
    }

    public DownloadRequest(String url, String targetPath, boolean resume, Response.Listener<File> listener,
                           Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.target = new File(targetPath);
        this.resume = resume;
        this.listener = listener;
    }

    public void setLoadingListener(Response.LoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    @Override
    protected HttpURLConnection open() throws IOException {
        existing = resume && target.isFile() ? target.length() : 0;
        HttpURLConnection connection = super.open();
        if (existing > 0) {
            connection.setRequestProperty("Range", "bytes=" + existing + "-");
        }
        return connection;
    }

    @Override
    protected File parse(HttpURLConnection connection) throws IOException {
        boolean append = existing > 0 && connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
        long done = append ? existing : 0;
        long length = connection.getContentLengthLong();
        final long total = length > 0 ? done + length : 0;
        File dir = target.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        long lastReport = 0;
        try (InputStream in = connection.getInputStream();
             OutputStream out = new FileOutputStream(target, append)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                if (isCanceled()) {
                    throw new IOException("canceled: " + getUrl());
                }
                out.write(buffer, 0, n);
                done += n;
                long now = System.currentTimeMillis();
                if (now - lastReport >= 200) {
                    lastReport = now;
                    report(total, done);
                }
            }
        }
        report(total, done);
        return target;
    }

    private void report(final long total, final long current) {
        final Response.LoadingListener l = loadingListener;
        if (l != null) {
            post(() -> l.onLoading(isCanceled(), total, current));
        }
    }

    @Override
    protected void deliverResponse(File response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
