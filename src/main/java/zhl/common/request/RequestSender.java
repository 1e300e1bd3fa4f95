package zhl.common.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.CachePolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import de.greenrobot.event.EventBus;
import zhl.common.oauth.OauthApplicationLike;
import zhl.common.oauth.OauthErrorEvent;
import zhl.common.oauth.TokenEntity;

/**
 * Sends requests to the app's server: an HTTP POST to {@code <base address>/api} (see
 * RequestConfig) of a JSON object holding the request's op_path and params, with the login token
 * in the Authorization header. The answer {r, msg, code, data} is parsed on a worker thread into
 * the request's result (data with Gson into the result type) and handed to the callback on the
 * main thread.
 */
public class RequestSender {

    /** Adds what every request carries (headers) before it is sent. */
    public interface Interceptor {
        void intercept(Request2 request, Map<String, String> headers);
    }

    private static final Gson GSON = new Gson();
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "request-sender");
            thread.setDaemon(true);
            return thread;
        }
    });
    private static Handler main;
    /** Each send (one key per send, a request may be sent again) whose answer was neither handed on nor cancelled. */
    private static final Map<Object, Request2> PENDING = new ConcurrentHashMap<>();
    /** The good answers of sendWithCache, by op_path and params. */
    private static final Map<String, AbsResult<?>> CACHE = new ConcurrentHashMap<>();
    private static final Map<String, Long> CACHE_TIMES = new ConcurrentHashMap<>();

    private static Context context;
    private static Interceptor interceptor;
    private static RequestQueue volleyQueue;

    public static void init(Context appContext) {
        context = appContext;
        RequestConfig.init(appContext);
    }

    public static void setInterceptor(Class<? extends Interceptor> type) {
        try {
            interceptor = type.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("interceptor " + type + " can't be made", e);
        }
    }

    /** Reads the base address setting again (after the business or the server changed). */
    public static void reload() {
        RequestConfig.reload();
    }

    /** Forgets the answers kept for sendWithCache. */
    public static void clearCache() {
        CACHE.clear();
    }

    /** Sends without waiting for the answer. */
    public static void send(Request2 request) {
        send(request, null);
    }

    public static void send(final Request2 request, final RequestCallback callback) {
        final Object sent = new Object();
        if (callback != null) {
            PENDING.put(sent, request);
            callback.onRequestStart();
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final AbsResult result;
                try {
                    result = post(request);
                } catch (final Exception e) {
                    if (callback != null) {
                        mainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (PENDING.remove(sent) != null) {
                                    callback.onFailure(request, failureMessage(e));
                                    callback.onRequestEnd();
                                }
                            }
                        });
                    }
                    return;
                }
                if (callback != null) {
                    mainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (PENDING.remove(sent) != null) {
                                callback.onSuccess(request, result);
                                callback.onRequestEnd();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Sends on the calling thread (not the main thread) and returns the answer. When no answer can
     * be had the result has getR() false, code -1 and the reason as message.
     */
    public static AbsResult sendSync(Request2 request) {
        try {
            return post(request);
        } catch (Exception e) {
            AbsResult result = request.getResult();
            result.setR(false);
            result.setCode(-1);
            result.setMsg(failureMessage(e));
            return result;
        }
    }

    /** Sends a plain Volley request (to another host) through the app's queue. */
    public static void send(com.android.volley.Request<?> request) {
        synchronized (RequestSender.class) {
            if (volleyQueue == null) {
                volleyQueue = Volley.newRequestQueue(context);
            }
        }
        volleyQueue.add(request);
    }

    @SuppressWarnings("unchecked")
    private static AbsResult post(Request2 request) throws IOException {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("op_path", request.getOpPath());
        body.putAll(request.getParams());
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);

        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        String token = request.getToken();
        if (token == null) {
            TokenEntity tokenEntity = OauthApplicationLike.getToken();
            token = tokenEntity != null ? tokenEntity.access_token : null;
        }
        if (token != null && !token.isEmpty()) {
            headers.put("Authorization", "bearer " + token);
        }
        if (interceptor != null) {
            interceptor.intercept(request, headers);
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(RequestConfig.getBaseUrl() + "/api").openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            connection.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            String text = in == null ? "" : readAll(in);
            JsonObject answer;
            try {
                answer = JsonParser.parseString(text).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new IOException("HTTP " + status + " " + connection.getResponseMessage());
            }
            if (!answer.has("r")) {
                throw new IOException("HTTP " + status + " " + connection.getResponseMessage());
            }
            AbsResult result = request.getResult();
            result.setR(answer.get("r").getAsBoolean());
            result.setMsg(answer.has("msg") && !answer.get("msg").isJsonNull() ? answer.get("msg").getAsString() : null);
            result.setCode(answer.has("code") && !answer.get("code").isJsonNull() ? answer.get("code").getAsInt() : 0);
            if (result.getCode() == 401) {
                // the server holds no login of this token: the home screen logs out and opens the login
                EventBus.getDefault().post(new OauthErrorEvent(result.getMsg()));
            }
            JsonElement data = answer.get("data");
            if (data != null && !data.isJsonNull()) {
                result.setData(data.isJsonPrimitive() && data.getAsJsonPrimitive().isString() ? data.getAsString() : data.toString());
                if (request.getResultType() != null) {
                    result.setT(GSON.fromJson(data, request.getResultType()));
                }
            } else {
                result.setData(null);
                result.setT(null);
            }
            return result;
        } finally {
            connection.disconnect();
        }
    }

    private static synchronized Handler mainHandler() {
        if (main == null) {
            main = new Handler(Looper.getMainLooper());
        }
        return main;
    }

    private static String readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static String failureMessage(Exception e) {
        return "网络请求失败：" + (e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName());
    }

    /** Drops the answers of the sent requests tagged tag: their callbacks are not called. */
    public static void cancel(Object tag) {
        PENDING.values().removeIf(request -> tag.equals(request.getTag()));
    }

    /**
     * Sends under policy: a kept answer younger than policy.seconds answers alone (inTime DEFAULT)
     * or the server does (NO_CACHE); an older one answers alone (overTime CACHE), first and then
     * the server (CACHE_NET), or the server does (DEFAULT). The server's good answers are kept.
     */
    public static void sendWithCache(final Request2 request, final RequestCallback callback, CachePolicy policy) {
        final String key = request.getOpPath() + GSON.toJson(request.getParams());
        final AbsResult<?> kept = CACHE.get(key);
        boolean net = true;
        if (kept != null) {
            boolean fresh = System.currentTimeMillis() - CACHE_TIMES.get(key) < policy.seconds * 1000L;
            boolean fromCache = fresh ? policy.inTimePolicy == CachePolicy.InTimePolicy.DEFAULT
                    : policy.overTimePolicy != CachePolicy.OverTimePolicy.DEFAULT;
            net = !fromCache || (!fresh && policy.overTimePolicy == CachePolicy.OverTimePolicy.CACHE_NET);
            if (fromCache && callback != null) {
                final AbsResult<Object> copy = new AbsResult<>(request.getResultType());
                copy.setR(kept.getR());
                copy.setMsg(kept.getMsg());
                copy.setCode(kept.getCode());
                copy.setData(kept.getData());
                copy.setT(kept.getT());
                mainHandler().post(() -> callback.onSuccess(request, copy));
            }
        }
        if (net) {
            send(request, new RequestCallback() {
                @Override
                public void onSuccess(Request2 sent, AbsResult result) {
                    if (result.getR()) {
                        CACHE_TIMES.put(key, System.currentTimeMillis());
                        CACHE.put(key, result);
                    }
                    if (callback != null) {
                        callback.onSuccess(sent, result);
                    }
                }

                @Override
                public void onFailure(Request2 sent, String msg) {
                    if (callback != null) {
                        callback.onFailure(sent, msg);
                    }
                }

                @Override
                public void onRequestStart() {
                    if (callback != null) {
                        callback.onRequestStart();
                    }
                }

                @Override
                public void onRequestEnd() {
                    if (callback != null) {
                        callback.onRequestEnd();
                    }
                }
            });
        }
    }
}
