// Stands in for the speech SDK's evaluation servers (not to be had), on this machine: the HTTP server (a chunked
// POST of 16 kHz PCM to /eval?text=..&sid=.. answers {"result", "url"}, or 501 for a text without a word) and the
// private-protocol server (start, Opus voice packets, stop; see privprotocol.Packet). Both score the audio they get
// against the text and keep it, with the result, at the addresses they answer.
package oraleval;

import com.altemex.edu.oraleval.sdk.sep15.privprotocol.Packet;
import com.altemex.edu.oraleval.sdk.sep15.privprotocol.Response;
import com.pelbelor.oraleval.OralEvaluator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EvalServer {
    /** Opus at 16 kbit/s: the bytes of one voiced second (silence takes far fewer). */
    private static final double OPUS_BYTES_PER_SECOND = 2000;

    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private HttpServer http;
    private ServerSocket priv;

    public EvalServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.start();
        priv = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!priv.isClosed()) {
                try {
                    Socket socket = priv.accept();
                    new Thread(() -> evaluate(socket), "EvalServer-priv").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "EvalServer-accept");
        accept.start();
        return this;
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int privPort() {
        return priv.getLocalPort();
    }

    public void stop() throws IOException {
        http.stop(0);
        priv.close();
    }

    private String address(String path) {
        return "localhost:" + httpPort() + path;
    }

    private static boolean hasWord(String text) {
        return text != null && text.codePoints().anyMatch(Character::isLetterOrDigit);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] answer;
        int code = 200;
        if (path.equals("/eval")) {
            Map<String, String> query = new HashMap<>();
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            byte[] pcm = readAll(exchange.getRequestBody());
            String text = query.get("text");
            if (hasWord(text)) {
                String audio = "/audio/" + query.get("sid") + ".pcm";
                files.put(audio, pcm);
                answer = ("{\"result\":" + JSONObject.quote(OfflineEngine.score(text, pcm)) + ",\"url\":"
                        + JSONObject.quote(address(audio)) + "}").getBytes(StandardCharsets.UTF_8);
            } else {
                code = 501;
                answer = ("no word to evaluate in: " + text).getBytes(StandardCharsets.UTF_8);
            }
        } else {
            answer = files.get(path);
            code = answer == null ? 404 : 200;
        }
        exchange.sendResponseHeaders(code, answer == null ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (answer != null) {
                out.write(answer);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            all.write(buf, 0, n);
        }
        return all.toByteArray();
    }

    /** One private-protocol evaluation: start (type 1), voice packets, stop (16, or 224 for a later result). */
    private void evaluate(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            ByteArrayOutputStream opus = new ByteArrayOutputStream();
            String text = "", sid = "";
            while (true) {
                int type = in.readUnsignedShort();
                in.readUnsignedShort();
                byte[] bytes = new byte[in.readInt()];
                in.readFully(bytes);
                DataInputStream body = new DataInputStream(new ByteArrayInputStream(bytes));
                Map<Integer, byte[]> attributes = new HashMap<>();
                while (body.available() >= 4) {
                    int key = body.readShort();
                    byte[] value = new byte[body.readUnsignedShort()];
                    body.readFully(value);
                    attributes.put(key, value);
                }
                if (type == 1) {
                    text = new String(attributes.getOrDefault(24, new byte[0]), StandardCharsets.UTF_8);
                    sid = new String(attributes.getOrDefault(28, new byte[0]), StandardCharsets.UTF_8);
                    if (!hasWord(text)) {
                        answer(out, type, 0xe006, new HashMap<>());
                        return;
                    }
                    Map<Integer, String> urls = new HashMap<>();
                    urls.put(Response.KEY_URL, address("/audio/" + sid + ".opus"));
                    urls.put(Response.KEY_RESULT_URL, address("/result/" + sid + ".json"));
                    answer(out, type, 0, urls);
                } else if (type == Packet.TYPE_VOICE) {
                    opus.write(attributes.getOrDefault(Packet.KEY_VOICE, new byte[0]));
                } else {
                    double seconds = opus.size() / OPUS_BYTES_PER_SECOND;
                    String result = OralEvaluator.evaluate(text, seconds, seconds > 0 ? 1 : 0).toString();
                    files.put("/audio/" + sid + ".opus", opus.toByteArray());
                    files.put("/result/" + sid + ".json", result.getBytes(StandardCharsets.UTF_8));
                    Map<Integer, String> values = new HashMap<>();
                    if (type == 16) {
                        values.put(Response.KEY_RESULT, result);
                    }
                    answer(out, type, 0, values);
                    return;
                }
            }
        } catch (Exception e) {
            System.err.println("EvalServer: private protocol: " + e);
        }
    }

    private static void answer(DataOutputStream out, int type, int code, Map<Integer, String> values)
            throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream attributes = new DataOutputStream(body);
        for (Map.Entry<Integer, String> v : values.entrySet()) {
            byte[] value = v.getValue().getBytes(StandardCharsets.UTF_8);
            attributes.writeShort(v.getKey());
            attributes.writeShort(value.length);
            attributes.write(value);
        }
        out.writeShort(type);
        out.writeShort(code);
        out.writeInt(body.size());
        body.writeTo(out);
        out.flush();
    }
}
