// Stand-in backend (see Backend): the live-chat side of the server: the customer-service chat
// token (api/driver/customer-service/chat/token). Each request is issued a new access token, valid
// for TOKEN_TTL_SECONDS; the issued tokens are kept in order, with the driver the request's cookie names (logged).
package stubs.backend;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LiveChatEndpoints implements Backend.Part {

    public static final int TOKEN_TTL_SECONDS = 3600;

    private static final Map<Backend, List<String>> ISSUED = new ConcurrentHashMap<>();

    /** The chat tokens a running backend has issued, oldest first. */
    public static List<String> issuedTokens(Backend backend) {
        return ISSUED.get(backend);
    }

    @Override
    public void register(Backend backend) {
        List<String> issued = new CopyOnWriteArrayList<>();
        ISSUED.put(backend, issued);
        backend.route("GET", "api/driver/customer-service/chat/token", req -> {
            String token = UUID.randomUUID().toString();
            issued.add(token);
            State.Driver driver = backend.state.driverFor(LoginEndpoints.cookieToken(req));
            backend.state.log("live chat token " + token + " -> driver " + (driver == null ? "none" : driver.id));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("access_token", token);
            data.put("max_ttl", TOKEN_TTL_SECONDS);
            return Response.ok(data);
        });
    }
}
