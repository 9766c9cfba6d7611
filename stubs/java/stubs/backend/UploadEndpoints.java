// Stand-in backend (see Backend): the media upload SDK's endpoint config service (POST api/v1/configs,
// reached through the upload SDK's env hosts under the url override). Each request is answered with
// the config the SDK schedules its refreshes by: when it was produced (endpoint_cron.pull_time, in
// seconds: now) and how long it stays fresh (endpoint_cron.ttl, TTL_MS), under version VERSION; the
// requests' bodies are kept in order (`configRequests`).
package stubs.backend;

import com.google.gson.JsonElement;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class UploadEndpoints implements Backend.Part {

    public static final long TTL_MS = 30 * 60 * 1000L;
    public static final int VERSION = 1;

    private static final Map<Backend, List<JsonElement>> REQUESTS = new ConcurrentHashMap<>();

    /** The endpoint config requests a running backend received, oldest first. */
    public static List<JsonElement> configRequests(Backend backend) {
        return REQUESTS.get(backend);
    }

    @Override
    public void register(Backend backend) {
        List<JsonElement> requests = new CopyOnWriteArrayList<>();
        REQUESTS.put(backend, requests);
        backend.route("POST", "api/v1/configs", req -> {
            requests.add(req.json());
            Map<String, Object> cron = new LinkedHashMap<>();
            cron.put("pull_time", System.currentTimeMillis() / 1000);
            cron.put("ttl", TTL_MS);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("endpoint_cron", cron);
            data.put("ver", VERSION);
            return Response.ok(data);
        });
    }
}
