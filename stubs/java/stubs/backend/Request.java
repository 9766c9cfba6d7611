// Stand-in backend (see Backend): one HTTP request as the handlers see it.
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Request {
    public final String method;
    public final String path;
    public final Map<String, String> query = new LinkedHashMap<>();
    public final String body;
    /** The body as received (for binary bodies such as protobuf). */
    public final byte[] bytes;
    private final HttpExchange exchange;

    Request(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        this.method = exchange.getRequestMethod();
        this.path = exchange.getRequestURI().getPath();
        this.bytes = exchange.getRequestBody().readAllBytes();
        this.body = new String(bytes, StandardCharsets.UTF_8);
        parseForm(exchange.getRequestURI().getRawQuery(), query);
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The first header whose name ends with the suffix (any case), or null. */
    public String headerEndingWith(String suffix) {
        for (Map.Entry<String, java.util.List<String>> e : exchange.getRequestHeaders().entrySet()) {
            if (e.getKey().toLowerCase().endsWith(suffix.toLowerCase()) && !e.getValue().isEmpty()) {
                return e.getValue().get(0);
            }
        }
        return null;
    }

    public String query(String name) {
        return query.get(name);
    }

    /** The body as JSON (JsonNull when empty). */
    public JsonElement json() {
        return body.isEmpty() ? JsonNull.INSTANCE : JsonParser.parseString(body);
    }

    /** The body as form fields (application/x-www-form-urlencoded). */
    public Map<String, String> form() {
        Map<String, String> fields = new LinkedHashMap<>();
        parseForm(body, fields);
        return fields;
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
