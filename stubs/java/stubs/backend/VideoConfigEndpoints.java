// Stand-in backend (see Backend): the media SDKs' configuration center (app.videoconfig.VideoConfigManager).
// GET sdkapi/v1/sdk_config answers the config that `config(backend)` holds (tests change it) in the
// usual envelope: how long it stays valid, and each SDK's settings (push, convert, player, common).
package stubs.backend;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class VideoConfigEndpoints implements Backend.Part {

    private static final Map<Backend, Map<String, Object>> CONFIGS = new ConcurrentHashMap<>();
    private static final Map<Backend, AtomicInteger> FETCHES = new ConcurrentHashMap<>();

    /** The config a running backend hands out (mutable). */
    public static Map<String, Object> config(Backend backend) {
        return CONFIGS.get(backend);
    }

    /** How often a running backend was asked for the config. */
    public static int fetches(Backend backend) {
        return FETCHES.get(backend).get();
    }

    @Override
    public void register(Backend backend) {
        Map<String, Object> config = new ConcurrentHashMap<>();
        config.put("expireTime", 10 * 60 * 1000L);
        config.put("convertSdk", Map.of("version", "1", "extendModel", Map.of(
                "retryTimes", 2,
                "blackList", Map.of("devices", List.of()),
                "videoUploadModel", Map.of("enable", true, "maxDuration", 60, "maxFileSize", 50 * 1024 * 1024,
                        "wifiOnly", false, "failFileSize", 50))));
        config.put("playSdk", Map.of("version", "1", "extendModel", Map.of(
                "maxCacheSize", 200, "maxFragmentSize", 20, "playNonBlockOnCacheToggle", 1)));
        CONFIGS.put(backend, config);
        AtomicInteger fetches = new AtomicInteger();
        FETCHES.put(backend, fetches);
        backend.route("GET", "sdkapi/v1/sdk_config", req -> {
            fetches.incrementAndGet();
            return Response.ok(config);
        });
    }
}
