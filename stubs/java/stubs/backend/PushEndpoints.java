// Stand-in backend (see Backend): the push part's side of the server: the online push channel
// (CometServer, a WebSocket at /api/comet) and its state.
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
        try {
            COMET.put(backend, new CometServer());
        } catch (IOException e) {
            throw new IllegalStateException("push channel stand-in failed to start", e);
        }
    }
}
