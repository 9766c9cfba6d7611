// Stand-in backend (see Backend): what the driver's own screens call, for the driver whose ToB token
// the request's cookie carries (code 1005 without one): the settings page's auto-accept mode
// (api/driver/auto-accept-config, auto-take, manual-take), the benefits page's pay account
// (api/driver/shopee-pay-account: balance and KYC, code 1220042 for a driver without one); its
// orders are OrdersEndpoints'.
package stubs.backend;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DriverScreensEndpoints implements Backend.Part {

    /** driver id -> auto accept on (absent: off) */
    public final Map<Long, Boolean> autoAccept = new ConcurrentHashMap<>();
    /** driver id -> pay account ({"amount": long, "is_kyc_approved": boolean}); absent: no account */
    public final Map<Long, Map<String, Object>> payAccounts = new ConcurrentHashMap<>();

    private static final Map<Backend, DriverScreensEndpoints> OF = new ConcurrentHashMap<>();

    /** This part of a running backend, for tests that set its state. */
    public static DriverScreensEndpoints of(Backend backend) {
        return OF.get(backend);
    }

    @Override
    public void register(Backend backend) {
        OF.put(backend, this);
        State state = backend.state;
        backend.route("GET", "api/driver/auto-accept-config", req -> {
            State.Driver driver = state.driverFor(LoginEndpoints.cookieToken(req));
            if (driver == null) {
                return Response.fail(1005, "login status expired");
            }
            return Response.ok(Map.of("auto_accept_enable", autoAccept.getOrDefault(driver.id, false) ? 1 : 0));
        });
        backend.route("POST", "api/driver/auto-take", req -> setAutoAccept(state, req, true));
        backend.route("POST", "api/driver/manual-take", req -> setAutoAccept(state, req, false));
        backend.route("GET", "api/driver/shopee-pay-account", req -> {
            State.Driver driver = state.driverFor(LoginEndpoints.cookieToken(req));
            if (driver == null) {
                return Response.fail(1005, "login status expired");
            }
            Map<String, Object> account = payAccounts.get(driver.id);
            if (account == null) {
                return Response.fail(1220042, "pay account not found");
            }
            return Response.ok(account);
        });
    }

    private Response setAutoAccept(State state, Request req, boolean on) {
        State.Driver driver = state.driverFor(LoginEndpoints.cookieToken(req));
        if (driver == null) {
            return Response.fail(1005, "login status expired");
        }
        autoAccept.put(driver.id, on);
        state.log("driver " + driver.id + " auto accept " + (on ? "on" : "off"));
        return Response.ok(Map.of());
    }
}
