// Stand-in backend (see Backend): what the app's start calls: remote app config and server time.
package stubs.backend;

import java.util.Map;

final class StartEndpoints implements Backend.Part {

    @Override
    public void register(Backend backend) {
        State state = backend.state;
        // HybridInitTask's web whitelist: the hosts whose pages the hybrid container loads (the stand-in's own)
        state.configs.put("host_whitelist", java.util.List.of("127.0.0.1"));
        // ConfigInitTask / AppConfigManager: data is the config object as a JSON string
        backend.route("GET", "api/driver/configs", req -> Response.ok(Response.GSON.toJson(state.configs)));
        // NtpInitTask: the server's clock, in milliseconds, as a string
        backend.route("GET", "api/driver/timestamp",
                req -> Response.ok(Map.of("timestamp", String.valueOf(System.currentTimeMillis()))));
    }
}
