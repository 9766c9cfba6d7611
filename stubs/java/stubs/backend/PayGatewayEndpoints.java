// Stand-in backend (see Backend): the pay SDK's gateway. Requests come in the gateway v2 envelope
// {"meta":{...},"data":{...}} and are answered with the app's {"code","msg","data"} envelope.
// SPW login (user/v1/spw/login) takes the host app's login token (a token State.issueToken gave a
// driver), opens the driver's pay account (DriverScreensEndpoints' payAccounts) and issues an SPW access
// token (valid ACCESS_TTL_SECONDS) and a refresh token; any other token gets 100004. Token refresh
// (user/v1/spw/token/refresh) swaps a known refresh token for a new access token, else 100026. Gateway
// calls that need a token carry it in X-Token; an unknown or expired one gets 100025 (the SDK then
// refreshes once and retries). Per backend: the issued access
// tokens (driver by token, expiry) and every request's headers and data (calls), for tests.
// Auth (needs the token): user/v1/pin/auth checks a PIN (auth_method 1) against the driver's (pins)
// and answers an auth code, else 100030; user/v1/bio/open takes such a code with the device's public
// key and turns biometrics on (bioKeys), else 100031; user/v1/bio/close turns it off;
// user/v1/auth-method/get answers the methods on (1 PIN, 2 biometric).
// PIN (needs the token): user/v1/pin/set sets the driver's first PIN (102002 when one is set);
// user/v1/pin/change takes an auth code of a passed PIN check and the new PIN, else 100031;
// user/v1/pin/auth/precheck answers the methods a verify may use, or 102012 without a PIN.
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PayGatewayEndpoints implements Backend.Part {

    public static final long ACCESS_TTL_SECONDS = 7200;
    /** The field of an SPW login that carries the host app's login token (the app's SpwAuthRequest). */
    public static final String LOGIN_TOKEN = "shopee_token";

    /** One gateway call as received: its path, token header and data. */
    public static final class Call {
        public final String path;
        public final String token;
        public final JsonObject data;

        Call(String path, String token, JsonObject data) {
            this.path = path;
            this.token = token;
            this.data = data;
        }
    }

    /** One backend's gateway state. */
    public static final class Gateway {
        /** access token -> driver id */
        public final Map<String, Long> accessTokens = new ConcurrentHashMap<>();
        /** access token -> expiry (epoch seconds) */
        public final Map<String, Long> expiries = new ConcurrentHashMap<>();
        /** refresh token -> driver id */
        public final Map<String, Long> refreshTokens = new ConcurrentHashMap<>();
        public final List<Call> calls = new CopyOnWriteArrayList<>();
        /** driver id -> PIN */
        public final Map<Long, String> pins = new ConcurrentHashMap<>();
        /** auth code -> driver id */
        public final Map<String, Long> authCodes = new ConcurrentHashMap<>();
        /** driver id -> biometric public key */
        public final Map<Long, String> bioKeys = new ConcurrentHashMap<>();

        /** Ends an access token's life, as the server does when it expires. */
        public void expire(String accessToken) {
            expiries.put(accessToken, 0L);
        }

        Map<String, Object> issue(long driverId, String refreshToken) {
            String access = UUID.randomUUID().toString().replace("-", "");
            long expireAt = System.currentTimeMillis() / 1000 + ACCESS_TTL_SECONDS;
            accessTokens.put(access, driverId);
            expiries.put(access, expireAt);
            refreshTokens.put(refreshToken, driverId);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("access_token", access);
            data.put("access_token_expire_at", expireAt);
            data.put("refresh_token", refreshToken);
            data.put("uid", driverId);
            return data;
        }

        /** The driver of a live access token, or null. */
        public Long driverFor(String accessToken) {
            if (accessToken == null) return null;
            Long expiry = expiries.get(accessToken);
            if (expiry == null || expiry <= System.currentTimeMillis() / 1000) return null;
            return accessTokens.get(accessToken);
        }
    }

    private static final Map<Backend, Gateway> GATEWAYS = new ConcurrentHashMap<>();

    public static Gateway gateway(Backend backend) {
        return GATEWAYS.get(backend);
    }

    static JsonObject data(Request req) {
        JsonElement root = req.json();
        if (root != null && root.isJsonObject()) {
            JsonElement data = root.getAsJsonObject().get("data");
            if (data != null && data.isJsonObject()) return data.getAsJsonObject();
        }
        return new JsonObject();
    }

    static String string(JsonObject data, String name) {
        JsonElement value = data.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    @Override
    public void register(Backend backend) {
        Gateway gateway = new Gateway();
        GATEWAYS.put(backend, gateway);
        backend.route("POST", "user/v1/spw/login", req -> {
            JsonObject data = data(req);
            gateway.calls.add(new Call(req.path, req.header("X-Token"), data));
            State.Driver driver = backend.state.driverFor(string(data, LOGIN_TOKEN));
            if (driver == null) {
                return Response.fail(100004, "invalid login token");
            }
            // the driver's pay account (the benefits page's), opened at its first login: no balance, KYC not approved
            DriverScreensEndpoints.of(backend).payAccounts.putIfAbsent(driver.id, Map.of("amount", 0L, "is_kyc_approved", false));
            return Response.ok(gateway.issue(driver.id, UUID.randomUUID().toString()));
        });
        backend.route("POST", "user/v1/spw/token/refresh", req -> {
            JsonObject data = data(req);
            gateway.calls.add(new Call(req.path, req.header("X-Token"), data));
            String refresh = string(data, "refresh_token");
            Long driverId = gateway.refreshTokens.get(refresh);
            if (driverId == null) {
                return Response.fail(100026, "invalid refresh token");
            }
            return Response.ok(gateway.issue(driverId, refresh));
        });
        backend.route("POST", "user/v1/pin/auth", req -> withDriver(gateway, req, (driverId, data) -> {
            String pin = gateway.pins.get(driverId);
            if (data.has("auth_method") && data.get("auth_method").getAsInt() == 1
                    && pin != null && pin.equals(string(data, "auth_key"))) {
                String code = UUID.randomUUID().toString();
                gateway.authCodes.put(code, driverId);
                return Response.ok(Map.of("auth_code", code));
            }
            return Response.fail(100030, "wrong PIN");
        }));
        backend.route("POST", "user/v1/pin/set", req -> withDriver(gateway, req, (driverId, data) -> {
            String pin = string(data, "pin");
            if (pin.isEmpty()) {
                return Response.fail(102009, "no PIN");
            }
            if (gateway.pins.putIfAbsent(driverId, pin) != null) {
                return Response.fail(102002, "PIN already set");
            }
            return Response.ok(new JsonObject());
        }));
        backend.route("POST", "user/v1/pin/change", req -> withDriver(gateway, req, (driverId, data) -> {
            Long owner = gateway.authCodes.remove(string(data, "auth_code"));
            String pin = string(data, "new_pin");
            if (!driverId.equals(owner) || pin.isEmpty()) {
                return Response.fail(100031, "auth code invalid");
            }
            gateway.pins.put(driverId, pin);
            return Response.ok(new JsonObject());
        }));
        backend.route("POST", "user/v1/pin/auth/precheck", req -> withDriver(gateway, req, (driverId, data) -> {
            if (!gateway.pins.containsKey(driverId)) {
                return Response.fail(102012, "PIN not set");
            }
            List<Integer> methods = new java.util.ArrayList<>();
            methods.add(1);
            if (gateway.bioKeys.containsKey(driverId)) methods.add(2);
            return Response.ok(Map.of("available_auth_methods", methods));
        }));
        backend.route("POST", "user/v1/bio/open", req -> withDriver(gateway, req, (driverId, data) -> {
            Long owner = gateway.authCodes.remove(string(data, "auth_code"));
            String key = string(data, "public_key");
            if (!driverId.equals(owner) || key.isEmpty()) {
                return Response.fail(100031, "auth code invalid");
            }
            gateway.bioKeys.put(driverId, key);
            return Response.ok(new JsonObject());
        }));
        backend.route("POST", "user/v1/bio/close", req -> withDriver(gateway, req, (driverId, data) -> {
            gateway.bioKeys.remove(driverId);
            return Response.ok(new JsonObject());
        }));
        backend.route("POST", "user/v1/auth-method/get", req -> withDriver(gateway, req, (driverId, data) -> {
            List<Integer> methods = new java.util.ArrayList<>();
            if (gateway.pins.containsKey(driverId)) methods.add(1);
            if (gateway.bioKeys.containsKey(driverId)) methods.add(2);
            return Response.ok(Map.of("auth_methods", methods));
        }));
    }

    interface DriverHandler {
        Response handle(Long driverId, JsonObject data);
    }

    /** A call that needs the SPW token: 100025 without a live one. */
    static Response withDriver(Gateway gateway, Request req, DriverHandler handler) {
        JsonObject data = data(req);
        String token = req.header("X-Token");
        gateway.calls.add(new Call(req.path, token, data));
        Long driverId = gateway.driverFor(token);
        if (driverId == null) {
            return Response.fail(100025, "token expired");
        }
        return handler.handle(driverId, data);
    }
}
