// Stand-in backend (see Backend): the tracker SDK's remote config (GET track_config/config_v2.json),
// each key's value given per locale or under "default", as the tracker's ConfigManager flattens it.
// Tests change `config` (key -> {locale or "default" -> value}) and read `configRequests`.
package stubs.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class TrackerEndpoints implements Backend.Part {
    public final JsonObject config = JsonParser.parseString(
            "{\"fetch_remote_period\":{\"default\":1200},"
                    + "\"global_period\":{\"default\":60},"
                    + "\"global_batch_size\":{\"default\":50},"
                    + "\"ubt_v4_strategy\":{\"default\":{\"enable\":true,\"threshold\":10,\"upload_interval\":30,\"should_upload\":true}}}")
            .getAsJsonObject();
    public final AtomicInteger configRequests = new AtomicInteger();

    static final java.util.Map<Backend, TrackerEndpoints> OF = new ConcurrentHashMap<>();

    public static TrackerEndpoints of(Backend backend) {
        return OF.get(backend);
    }

    @Override
    public void register(Backend backend) {
        OF.put(backend, this);
        backend.route("GET", "track_config/config_v2.json", req -> {
            configRequests.incrementAndGet();
            return Response.json(config);
        });
    }
}
