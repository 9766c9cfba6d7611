// Stand-in backend (see Backend): the A/B test service. Experiments are kept per tracking point
// (version and groups); a client asking for its experiments gets, for each point, the version and the
// group its user (or, logged out, its device) falls in, and a key naming that assignment; beside them
// the configs the service holds (key -> JSON, e.g. geoConfigMap), which the app reads as its v2 config.
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AbTestEndpoints implements Backend.Part {

    /** One experiment: its version and the groups a client can fall in. */
    public static final class Experiment {
        public final long version;
        public final List<Long> groups;

        public Experiment(long version, List<Long> groups) {
            this.version = version;
            this.groups = groups;
        }
    }

    private static final Map<Backend, Map<String, Experiment>> EXPERIMENTS = new ConcurrentHashMap<>();
    private static final Map<Backend, Map<String, JsonElement>> CONFIGS = new ConcurrentHashMap<>();

    /** tracking point id -> experiment, of a running backend */
    public static Map<String, Experiment> experiments(Backend backend) {
        return EXPERIMENTS.get(backend);
    }

    /** config key -> JSON value, answered beside the experiments, of a running backend */
    public static Map<String, JsonElement> configs(Backend backend) {
        return CONFIGS.get(backend);
    }

    @Override
    public void register(Backend backend) {
        Map<String, Experiment> experiments = new ConcurrentHashMap<>();
        EXPERIMENTS.put(backend, experiments);
        Map<String, JsonElement> configs = new ConcurrentHashMap<>();
        CONFIGS.put(backend, configs);
        backend.route("POST", "api/v4/abtest/traffic/get_client_experiments", req -> {
            JsonObject body = req.json().getAsJsonObject();
            long userId = body.has("user_id") ? body.get("user_id").getAsLong() : 0;
            String bucketKey = userId != 0 ? String.valueOf(userId)
                    : body.has("device_id") ? body.get("device_id").getAsString() : "";
            Map<String, Object> trackInfos = new LinkedHashMap<>();
            StringBuilder key = new StringBuilder();
            experiments.entrySet().stream().sorted(Map.Entry.comparingByKey()).forEach(e -> {
                Experiment experiment = e.getValue();
                long group = experiment.groups.get(Math.floorMod((bucketKey + e.getKey()).hashCode(),
                        experiment.groups.size()));
                trackInfos.put(e.getKey(), Map.of("version", experiment.version, "groupId", List.of(group)));
                key.append(key.length() == 0 ? "" : ";").append(e.getKey()).append(':')
                        .append(experiment.version).append(':').append(group);
            });
            Map<String, Object> data = new LinkedHashMap<>(configs);
            data.put("ab_test_key", key.toString());
            data.put("track_infos", trackInfos);
            return Response.ok(data);
        });
    }
}
