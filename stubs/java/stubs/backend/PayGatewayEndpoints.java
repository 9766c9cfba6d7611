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
// user/v1/pin/auth/precheck answers the methods a verify may use, or 102012 without a PIN;
// user/v1/pin/change/pre-check lets a driver with a PIN change it (102012 without one);
// user/v1/pin/strength-check refuses a weak PIN (one digit repeated, a run up or down).
// Key exchange (no token): base/v1/exchange_data opens the app's seed with the gateway's private key
// (the crypto library stand-in's built-in public key), keeps the session key under a new uuid and
// answers the uuid. PINs arrive sealed with that key (version byte, config version, uuid, AES-GCM;
// the ID region's PIN is its SHA-256 hex); the gateway opens them and keeps the PIN so (pins), and a
// PIN not sealed with a known key is refused as wrong.
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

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
        /** exchange uuid -> session key */
        public final Map<String, byte[]> exchangeKeys = new ConcurrentHashMap<>();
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

    /** The gateway's exchange key (RSA, PKCS#8), whose public half the app's crypto library holds. */
    private static final String EXCHANGE_PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBAN2gFqmbV15g2sVzL96cy2YreGpTN9tCk97hjxpiDaLkEJIpvDyJ5liB7O4Lrayhs22xA2IxDEfLmrB4RLMgDxuBN0ll3ljMCE+M+BEDOlk6WGxxxE1YcrnmMhCYUn8MEjuDF/O+5wd9KsvYtHOmG7yWLVUuiKszuW3TxZNCPNwfAgMBAAECgYAK1nV1QCmdbbq/tW/Nq444xf8X9/opyI+G8ochy6djY/1kIGgE79tp+u81VDCJ2h3LoJXhRd5rXmCx/iz3M3tO445/AwV6Fh6Xs2lyu5BXCRRgbvROe05azmynmKpNldl1+CclgkTtsBAS9VigmBQar861mVoOrTDczoBC2zAipQJBAOv8UlzlTC01kGLrRb6zHCg2W5vb1KLFM+6SpMZ2Hj5rwIr+PKYeXAtgDOY/oqjlEmeLP1YSgyAmLndSEJLOVE0CQQDwa/qTMRAPkmsT27W9Py3wq677yqsXW1GH41EkIZ0PYygSaVQldos6KWa2ohYKq7GGWVYGEs+d7FAsXyp9PdgbAkEAo9YeaJhZdtnFUKf/WBKJ7fEvUNoimo9HKs9szsya2sN8fgNcoAhb5xncWs67Y38GdBTc+CkKGHvprrWvA/1z0QJAcQEP4idpeShFFCxtG+qaWUkZEliMWoodpFWASg9Sl2zv5NeFKaaygj/7e1RsL8/LvW44NNqao4vzkyeX/Q4YiQJBAOjw0dscyWZJgeZWexXmt9PHcJWgArL8bkzuf1zdCuLZdsmFS69N3GDolMk5y8DSYa64FIokN6WuMgGjMHWZAnY=";

    /** A sealed PIN opened with its exchange key, or null when it is not sealed with a known one. */
    public static String openPin(Gateway gateway, String sealed) {
        try {
            byte[] record = Base64.getDecoder().decode(sealed);
            if (record.length < 39 + 28 || record[0] != 1) return null;
            byte[] key = gateway.exchangeKeys.get(new String(record, 3, 36, StandardCharsets.UTF_8));
            if (key == null) return null;
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key), "AES"),
                    new GCMParameterSpec(128, record, 39, 12));
            return new String(cipher.doFinal(record, 51, record.length - 51), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** One digit repeated or a run up or down, as given or as its SHA-256 hex. */
    static boolean weak(String pin) throws Exception {
        for (int start = 0; start <= 9; start++) {
            StringBuilder same = new StringBuilder(), up = new StringBuilder(), down = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                same.append(start);
                up.append((start + i) % 10);
                down.append((start + 10 - i) % 10);
            }
            for (String candidate : new String[]{same.toString(), up.toString(), down.toString()}) {
                if (pin.equals(candidate) || pin.equals(sha256Hex(candidate))) return true;
            }
        }
        return false;
    }

    static String sha256Hex(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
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
        backend.route("POST", "base/v1/exchange_data", req -> {
            JsonObject data = data(req);
            gateway.calls.add(new Call(req.path, req.header("X-Token"), data));
            byte[] seed;
            try {
                Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
                rsa.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(
                        new PKCS8EncodedKeySpec(Base64.getDecoder().decode(EXCHANGE_PRIVATE_KEY))));
                seed = rsa.doFinal(Base64.getDecoder().decode(string(data, "data")));
            } catch (Exception e) {
                return Response.fail(2003, "cannot open the seed");
            }
            String uuid = UUID.randomUUID().toString();
            try {
                gateway.exchangeKeys.put(uuid, MessageDigest.getInstance("SHA-256").digest(seed));
            } catch (Exception e) {
                return Response.fail(2003, e.getMessage());
            }
            backend.state.log("POST base/v1/exchange_data -> exchange key " + uuid);
            return Response.ok(Map.of("uuid", uuid));
        });
        backend.route("POST", "user/v1/pin/strength-check", req -> withDriver(gateway, req, (driverId, data) -> {
            String pin = openPin(gateway, string(data, "pin"));
            if (pin == null) return Response.fail(102009, "PIN not sealed");
            try {
                return Response.ok(Map.of("check_result", !weak(pin)));
            } catch (Exception e) {
                return Response.fail(102009, e.getMessage());
            }
        }));
        backend.route("POST", "user/v1/pin/change/pre-check", req -> withDriver(gateway, req, (driverId, data) ->
                gateway.pins.containsKey(driverId) ? Response.ok(new JsonObject()) : Response.fail(102012, "PIN not set")));
        backend.route("POST", "user/v1/pin/auth", req -> withDriver(gateway, req, (driverId, data) -> {
            String pin = gateway.pins.get(driverId);
            if (data.has("auth_method") && data.get("auth_method").getAsInt() == 1
                    && pin != null && pin.equals(openPin(gateway, string(data, "auth_key")))) {
                String code = UUID.randomUUID().toString();
                gateway.authCodes.put(code, driverId);
                return Response.ok(Map.of("auth_code", code));
            }
            return Response.fail(100030, "wrong PIN");
        }));
        backend.route("POST", "user/v1/pin/set", req -> withDriver(gateway, req, (driverId, data) -> {
            String pin = openPin(gateway, string(data, "pin"));
            if (pin == null) {
                return Response.fail(102009, "no PIN");
            }
            if (gateway.pins.putIfAbsent(driverId, pin) != null) {
                return Response.fail(102002, "PIN already set");
            }
            backend.state.log("POST user/v1/pin/set -> driver " + driverId + " has a PIN");
            return Response.ok(new JsonObject());
        }));
        backend.route("POST", "user/v1/pin/change", req -> withDriver(gateway, req, (driverId, data) -> {
            Long owner = gateway.authCodes.remove(string(data, "auth_code"));
            String pin = openPin(gateway, string(data, "new_pin"));
            if (!driverId.equals(owner) || pin == null) {
                return Response.fail(100031, "auth code invalid");
            }
            gateway.pins.put(driverId, pin);
            backend.state.log("POST user/v1/pin/change -> driver " + driverId + " has a new PIN");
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
