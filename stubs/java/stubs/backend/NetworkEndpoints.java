// Stand-in backend (see Backend): the network stack's side of the server: the core server's TCP
// link (TcpServer, whose address the remote config hands the app under "core_server") and the
// cookie refresh.
package stubs.backend;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class NetworkEndpoints implements Backend.Part {

    private static final Map<Backend, TcpServer> TCP = new ConcurrentHashMap<>();

    /** The TCP link's server of a running backend. */
    public static TcpServer tcp(Backend backend) {
        return TCP.get(backend);
    }

    @Override
    public void register(Backend backend) {
        State state = backend.state;
        TcpServer tcp;
        try {
            tcp = new TcpServer();
        } catch (IOException e) {
            throw new IllegalStateException("TCP stand-in failed to start", e);
        }
        TCP.put(backend, tcp);
        Map<String, Object> coreServer = new LinkedHashMap<>();
        coreServer.put("connection_url", tcp.address());
        coreServer.put("is_ssl_enabled", false);
        coreServer.put("servers", List.of(Map.of("country", "ID", "url", tcp.address())));
        state.configs.put("core_server", coreServer);

        // cookie refresh: the driver whose ToB token the cookie carries gets a new session cookie
        backend.route("*", "api/v4/client/refresh", req -> {
            String token = LoginEndpoints.cookieToken(req);
            State.Driver driver = state.driverFor(token);
            if (driver == null) {
                return Response.status(401, "not logged in");
            }
            String session = UUID.randomUUID().toString().replace("-", "");
            state.tokens.put(session, driver.id);
            Response response = Response.ok(Map.of("session", session));
            response.headers.put("Set-Cookie", "session=" + session + "; Path=/");
            return response;
        });
    }
}
