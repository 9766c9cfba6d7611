// Stand-in backend (see Backend): the push part's side of the server: the online push channel
// (CometServer, a WebSocket at /api/comet, which the api's own /api/comet redirects to) and its state.
package stubs.backend;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PushEndpoints implements Backend.Part {

    private static final Map<Backend, CometServer> COMET = new ConcurrentHashMap<>();

    /** The push channel's server of a running backend. */
    public static CometServer comet(Backend backend) {
        return COMET.get(backend);
    }

    @Override
    public void register(Backend backend) {
        CometServer comet;
        try {
            comet = new CometServer();
        } catch (IOException e) {
            throw new IllegalStateException("push channel stand-in failed to start", e);
        }
        COMET.put(backend, comet);
        // the channel under the api's own url (the app's url override) is the comet server's: the
        // handshake is sent on there
        backend.route("GET", "api/comet", req -> {
            Response moved = Response.status(307, "");
            moved.headers.put("Location", comet.url().replaceFirst("ws", "http"));
            return moved;
        });
    }
}
