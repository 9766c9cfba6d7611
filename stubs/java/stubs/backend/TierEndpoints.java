// Stand-in backend (see Backend): the driver tiering service, for the driver whose ToB token the
// request's cookie carries (code 1005 without one): api/driver-tiering/is-show-tier (whether the
// driver's area runs tiers) and tier-level-configs (the area's level configs the app asks for by level). A
// driver's level (the profile's tier_level) is the highest whose min_delivered_orders its delivered orders reach.
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class TierEndpoints implements Backend.Part {

    /** the areas that run tiers */
    public final Set<String> tieringAreas = ConcurrentHashMap.newKeySet();
    /** level -> its config (level, name, achieved_image, unachieved_image, criteria and reward group ids,
     *  min_delivered_orders) */
    public final Map<Long, Map<String, Object>> levels = new ConcurrentHashMap<>();

    private static final Map<Backend, TierEndpoints> OF = new ConcurrentHashMap<>();

    public TierEndpoints() {
        tieringAreas.add("1"); // the profile's default area
        String[] names = {"Basic", "Silver", "Gold"};
        for (int level = 0; level < names.length; level++) {
            Map<String, Object> config = new LinkedHashMap<>();
            config.put("level", level);
            config.put("name", names[level]);
            config.put("criteria_group_id", "criteria-" + level);
            config.put("reward_group_id", "reward-" + level);
            config.put("min_delivered_orders", level * 2);
            levels.put((long) level, config);
        }
    }

    /** This part of a running backend, for tests that set its state. */
    public static TierEndpoints of(Backend backend) {
        return OF.get(backend);
    }

    /** The driver's level: the highest whose min_delivered_orders its orders delivered (AssignEndpoints) reach. */
    public long level(Backend backend, long driverId) {
        long delivered = AssignEndpoints.of(backend).orders.values().stream()
                .filter(o -> o.driverId == driverId && o.deliveredOn != null).count();
        return levels.values().stream().filter(c -> delivered >= ((Number) c.get("min_delivered_orders")).longValue())
                .mapToLong(c -> ((Number) c.get("level")).longValue()).max().orElse(0);
    }

    @Override
    public void register(Backend backend) {
        OF.put(backend, this);
        State state = backend.state;
        backend.route("GET", "api/driver-tiering/is-show-tier", req -> {
            if (state.driverFor(LoginEndpoints.cookieToken(req)) == null) {
                return Response.fail(1005, "login status expired");
            }
            return Response.ok(Map.of("has_driver_tier_entrance", tieringAreas.contains(req.query("area_id"))));
        });
        backend.route("POST", "api/driver-tiering/tier-level-configs", req -> {
            if (state.driverFor(LoginEndpoints.cookieToken(req)) == null) {
                return Response.fail(1005, "login status expired");
            }
            JsonObject body = req.json().getAsJsonObject();
            List<Map<String, Object>> found = new ArrayList<>();
            if (tieringAreas.contains(body.get("area_id").getAsString())) {
                for (JsonElement level : body.getAsJsonArray("driver_tier_levels")) {
                    Map<String, Object> config = levels.get(level.getAsLong());
                    if (config != null) {
                        found.add(config);
                    }
                }
            }
            state.log("POST api/driver-tiering/tier-level-configs -> " + found.size() + " level(s)");
            return Response.ok(Map.of("tier_levels", found));
        });
    }
}
