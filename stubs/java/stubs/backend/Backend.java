// Stand-in for the app's backend (HTTP API): a small server on the JDK's com.sun.net.httpserver, bound to
// 127.0.0.1 on a free port, keeping real in-memory state (State) that every part's endpoints share.
// Each part adds its endpoints in one class implementing Backend.Part, listed in Parts.ALL.
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class Backend {

    /** One part's endpoints: registers its routes with {@link #route}. */
    public interface Part {
        void register(Backend backend);
    }

    /** Answers one request; the path is matched without its leading '/'. */
    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    public final State state = new State();
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    /** Asked in turn for a request no route matches (an answer of null passes it on). */
    private final java.util.List<Handler> fallbacks = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final HttpServer server;
    /** The port the app is pointed at: HTTP to the server, the core server's TLS link to TcpServer. */
    private final ApiPort apiPort;

    private Backend() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::dispatch);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        apiPort = new ApiPort(this, server.getAddress().getPort());
    }

    /** Starts a server with every part in {@link Parts#ALL} registered. */
    public static Backend start() {
        try {
            Backend backend = new Backend();
            for (Part part : Parts.ALL) {
                part.register(backend);
            }
            backend.server.start();
            backend.apiPort.start();
            return backend;
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in failed to start", e);
        }
    }

    /** e.g. "http://127.0.0.1:40123/": what the app's url override (GlobalConfig.urlMock) takes. */
    public String baseUrl() {
        return "http://127.0.0.1:" + apiPort.port() + "/";
    }

    public int port() {
        return apiPort.port();
    }

    /** method "GET", "POST", ... or "*" for any; path like "api/driver/configs". */
    public void route(String method, String path, Handler handler) {
        routes.put(method + " " + strip(path), handler);
    }

    /** For clients whose paths the app does not show: the handler answers null for a request not its own. */
    public void fallback(Handler handler) {
        fallbacks.add(handler);
    }

    public void stop() {
        server.stop(0);
        apiPort.stop();
    }

    private static String strip(String path) {
        return path.startsWith("/") ? path.substring(1) : path;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange);
        String path = strip(exchange.getRequestURI().getPath());
        Handler handler = routes.get(exchange.getRequestMethod() + " " + path);
        if (handler == null) {
            handler = routes.get("* " + path);
        }
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        if (handler == null && head) {
            // HEAD answers what GET would, without the body (the download engine asks the length so).
            handler = routes.get("GET " + path);
        }
        Response response = null;
        try {
            for (int i = 0; handler == null && response == null && i < fallbacks.size(); i++) {
                response = fallbacks.get(i).handle(request);
            }
            if (response == null) {
                response = handler == null ? Response.status(404, "no endpoint " + path) : handler.handle(request);
            }
        } catch (Exception e) {
            response = Response.status(500, String.valueOf(e));
        }
        state.log(exchange.getRequestMethod() + " /" + path + " -> " + response.status);
        byte[] body = response.bytes != null ? response.bytes : response.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        response.headers.forEach((k, v) -> exchange.getResponseHeaders().set(k, v));
        if (head) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            exchange.sendResponseHeaders(response.status, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(response.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
