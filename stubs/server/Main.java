// Stands in for the app's own server (not to be had): a small HTTP server on this machine that
// answers the app's requests from the records of seed.json, as the request layer (zhl.common.request) sends them.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Starts the server stand-in: {@code java -cp <classes>:<gson.jar> server.Main [port] [seed.json]}
 * (port 8765 by default, the app's default base address), or in-process with {@link #start(int)}
 * and {@link #stop()}.
 *
 * The app POSTs to /api a JSON object with "op_path" and the params, the login token in the
 * header "Authorization: bearer TOKEN"; the answer is {"r", "msg", "code", "data"}. Uploaded files
 * are served back under /files/NAME, the agreement pages, media and courseware data under /app/; the
 * handwriting cloud's recognitions under /rt/ws/v1/ (Handwriting), the OCR service's sign-in under /oauth/2.0/token
 * (OcrAuth).
 */
public class Main {

    public static final int DEFAULT_PORT = 8765;

    private static HttpServer http;
    private static ExecutorService executor;
    private static Store store;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        if (args.length > 1) {
            System.setProperty("server.seed", args[1]);
        }
        int bound = start(port);
        System.out.println("[server] listening on http://127.0.0.1:" + bound + " (seed " + seedSource() + ")");
    }

    /** Starts on the port (0: a free one) with fresh records from the seed; returns the port. */
    public static synchronized int start(int port) throws IOException {
        stop();
        store = new Store(loadSeed());
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/api", Main::handleApi);
        http.createContext("/files/", Main::handleFile);
        http.createContext("/app/", Main::handlePage);
        http.createContext("/zip/", Main::handleZip);
        http.createContext("/rt/ws/v1/", Handwriting::handle);
        http.createContext("/v1/", Main::handleBos);
        http.createContext("/oauth/2.0/token", OcrAuth::handle);
        executor = Executors.newFixedThreadPool(4);
        http.setExecutor(executor);
        http.start();
        return http.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
            executor.shutdown();
            executor = null;
        }
    }

    /** The records the server holds now (for tests: what a write stored, the SMS codes made). */
    public static synchronized Store store() {
        return store;
    }

    private static void handleApi(HttpExchange exchange) throws IOException {
        JsonObject answer;
        int status = 200;
        String base = "";
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                status = 405;
                answer = Store.fail(405, "POST only");
            } else {
                String text = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                JsonObject body = JsonParser.parseString(text).getAsJsonObject();
                String auth = exchange.getRequestHeaders().getFirst("Authorization");
                String token = auth != null && auth.toLowerCase().startsWith("bearer ") ? auth.substring(7).trim() : null;
                String device = exchange.getRequestHeaders().getFirst("Device-Model") + "/" + exchange.getRequestHeaders().getFirst("App-Package");
                String host = exchange.getRequestHeaders().getFirst("Host");
                base = "http://" + (host != null ? host : "127.0.0.1:" + http.getAddress().getPort());
                answer = store.handle(body, token, device, base);
            }
        } catch (RuntimeException e) {
            status = 400;
            answer = Store.fail(400, "bad request: " + e.getMessage());
        }
        // the seed names the server's own files as {base}/...
        byte[] bytes = answer.toString().replace("{base}", base).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void handleFile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        File file = store.file(name);
        if (file == null || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A book's package: /zip/TABLE/ID.zip, built from the book's record. */
    private static void handleZip(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring("/zip/".length()).replace(".zip", "").split("/");
        byte[] bytes = path.length == 2 ? store.bookZip(path[0], path[1]) : null;
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/zip");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The pages, images and audio the app opens by address (agreements, home pages, ads, audio): files under stubs/server/app/. */
    private static void handlePage(HttpExchange exchange) throws IOException {
        File root = new File("stubs/server/app").getCanonicalFile();
        File page = new File(root, exchange.getRequestURI().getPath().substring("/app/".length())).getCanonicalFile();
        if (!page.isFile() || !page.getPath().startsWith(root.getPath())) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = Files.readAllBytes(page.toPath());
        String type = URLConnection.guessContentTypeFromName(page.getName());
        if (page.getName().endsWith(".html")) {
            // a page names the server's own files as {base}/...
            String host = exchange.getRequestHeaders().getFirst("Host");
            bytes = new String(bytes, StandardCharsets.UTF_8).replace("{base}", "http://" + host).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type != null && !type.startsWith("text/")
                ? (type.endsWith("json") ? type + "; charset=utf-8" : type) : "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * A BOS object read (GET /v1/BUCKET/KEY): a live board's strokes, whole or from a "Range: bytes=START-"
     * offset, with x-bce-next-append-offset the object's length (where the next append goes).
     */
    private static void handleBos(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String key = path.substring(path.indexOf('/', "/v1/".length()) + 1);
        byte[] bytes = store.liveStrokes(key);
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        int from = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            from = (int) Math.min(bytes.length, Long.parseLong(range.substring(6, range.indexOf('-'))));
        }
        byte[] part = java.util.Arrays.copyOfRange(bytes, from, bytes.length);
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.getResponseHeaders().set("x-bce-object-type", "Appendable");
        exchange.getResponseHeaders().set("x-bce-next-append-offset", String.valueOf(bytes.length));
        if (range != null) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
        }
        exchange.sendResponseHeaders(range != null ? 206 : 200, part.length == 0 ? -1 : part.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(part);
        }
    }

    /** seed.json: the system property server.seed, else stubs/server/seed.json, else the class path. */
    private static String seedSource() {
        String property = System.getProperty("server.seed");
        if (property != null) {
            return property;
        }
        File file = new File("stubs/server/seed.json");
        return file.isFile() ? file.getPath() : "classpath:/server/seed.json";
    }

    private static JsonObject loadSeed() throws IOException {
        String source = seedSource();
        InputStream in = source.startsWith("classpath:")
                ? Main.class.getResourceAsStream(source.substring("classpath:".length()))
                : Files.newInputStream(new File(source).toPath());
        if (in == null) {
            throw new IOException("no seed at " + source);
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static final Gson GSON = new GsonBuilder().create();
}
