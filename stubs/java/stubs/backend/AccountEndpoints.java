// Stand-in backend (see Backend): account deletion. For the driver whose ToB token the request's
// cookie carries (code 1005 without one): check-deletable answers the conditions the driver does not
// meet (failed_conditions, empty when the account may go: the ones set in unmet, and orders in progress while
// AssignEndpoints holds a taken or picked-up order of the driver); delete refuses with code 1220100 and the
// same conditions while any is unmet, else removes the driver and its tokens. api/driver/metadata answers the
// driver's whitelist records (none unless a script's `whitelist PHONE TYPE` line puts the driver on one).
package stubs.backend;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AccountEndpoints implements Backend.Part {

    /** driver id -> the deletion conditions it does not meet ({"condition": type, ...}) */
    public final Map<Long, List<Map<String, Object>>> unmet = new ConcurrentHashMap<>();
    /** ids of the drivers whose accounts were deleted */
    public final List<Long> deleted = new CopyOnWriteArrayList<>();

    /** driver id -> the whitelist types the driver is on (api/driver/metadata's records, each with value true) */
    public final Map<Long, List<Integer>> whitelists = new ConcurrentHashMap<>();

    private static final Map<Backend, AccountEndpoints> BY_BACKEND = new ConcurrentHashMap<>();

    /** The account part of a running backend. */
    public static AccountEndpoints of(Backend backend) {
        return BY_BACKEND.get(backend);
    }

    @Override
    public void register(Backend backend) {
        BY_BACKEND.put(backend, this);
        State state = backend.state;
        // the ToB account page the app's web screen opens (ToBAccModule.openAccount, Settings' My account): a plain
        // page for the signed-in driver; its log out and account deletion links are the page's JS bridge calls
        // (logout, openExternalLink), which a script makes with its web action
        backend.route("GET", "user/account", req -> {
            State.Driver driver = state.driverFor(LoginEndpoints.cookieToken(req));
            String who = driver == null ? "" : driver.username;
            return Response.bytes(("<html><body><h1 id=\"account\">" + who + "</h1><a id=\"logout\">Log out</a>"
                    + "<a id=\"delete\">Delete account</a></body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8),
                    "text/html; charset=utf-8");
        });
        backend.route("GET", "api/driver/metadata", req -> {
            State.Driver driver = state.driverFor(LoginEndpoints.cookieToken(req));
            if (driver == null) {
                return Response.fail(1005, "login status expired");
            }
            List<Map<String, Object>> records = new java.util.ArrayList<>();
            whitelists.getOrDefault(driver.id, List.of()).forEach(type -> records.add(Map.of("type", type, "value", true)));
            return Response.ok(Map.of("driver", Map.of("whitelist_records", records)));
        });
        backend.route("POST", "api/driver/profile/-/action/check-deletable", req -> {
            State.Driver driver = state.driverFor(LoginEndpoints.cookieToken(req));
            if (driver == null) {
                return Response.fail(1005, "login status expired");
            }
            return Response.ok(Map.of("failed_conditions", conditions(backend, driver)));
        });
        backend.route("POST", "api/driver/profile/-/action/delete", req -> {
            State.Driver driver = state.driverFor(LoginEndpoints.cookieToken(req));
            if (driver == null) {
                return Response.fail(1005, "login status expired");
            }
            List<Map<String, Object>> conditions = conditions(backend, driver);
            if (!conditions.isEmpty()) {
                return Response.envelope(1220100, "deletion conditions not met", Map.of("failed_conditions", conditions));
            }
            state.drivers.remove(driver.id);
            state.tokens.values().removeIf(id -> id == driver.id);
            deleted.add(driver.id);
            state.log("account of driver " + driver.id + " deleted");
            return Response.ok(Map.of());
        });
    }

    /** The deletion conditions the driver does not meet: those set in unmet, then orders in progress (3). */
    private List<Map<String, Object>> conditions(Backend backend, State.Driver driver) {
        List<Map<String, Object>> conditions = new java.util.ArrayList<>(unmet.getOrDefault(driver.id, List.of()));
        AssignEndpoints orders = AssignEndpoints.of(backend);
        if (orders != null && orders.orders.values().stream().anyMatch(o -> o.driverId == driver.id
                && (o.state().equals("taken") || o.state().equals("picked_up")))) {
            conditions.add(Map.of("condition", 3, "is_pass", 0));
        }
        return conditions;
    }
}
