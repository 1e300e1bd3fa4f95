// Stands in for the OCR service's sign-in (not to be had): the route /oauth/2.0/token of the server stand-in, where the
// web page's text recognition (CommonWebViewActivity.requestOcrToken, the setting "ocr.server.url") asks for its token.
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Answers an OAuth client-credentials request (grant_type, client_id, client_secret in the query) as the service does
 * for a client it doesn't know: no client keys are made for this app, so every client is refused, 401
 * {"error":"invalid_client"}; a request of another grant type is refused with 400 {"error":"unsupported_grant_type"}.
 */
public class OcrAuth {

    static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        JsonObject answer = new JsonObject();
        int status;
        if (!"client_credentials".equals(query.get("grant_type"))) {
            status = 400;
            answer.addProperty("error", "unsupported_grant_type");
            answer.addProperty("error_description", "unsupported grant type " + query.get("grant_type"));
        } else {
            status = 401;
            answer.addProperty("error", "invalid_client");
            answer.addProperty("error_description", "unknown client id " + query.get("client_id"));
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
